/*
 * Builds one text content page per attraction id, hands each to an AppConfig, and then maps the
 * resulting page ids to image base names. The constructor fixes which ids get pages
 * (attractionIds) and which ids have image names (attractionNames). addAttractionPages calls the
 * private addPage for each listed id. addPage builds an HTML essentials table, an optional image
 * media record and a TextContentItem, then stores in pageIds the page id that config.indexOf gives
 * for that item. getPageIdMap reads pageIds, so it returns an empty map until addAttractionPages
 * has run.
 */
package com.zenvevik.android.sccvc;

import app.content.TextContentItem;
import app.content2.AppConfig;
import com.zenvevik.android.parser.MediaRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AttractionCatalog {
  /**
   * Ids that addAttractionPages builds pages for; this list also sets the order in which
   * getPageIdMap visits ids.
   */
  private ArrayList attractionIds;
  /**
   * Maps an attraction id to the page id config.indexOf returned for it; only addPage fills it.
   */
  private Map pageIds;
  /**
   * Maps an attraction id to the image base name used for brochure image paths and the page
   * caption; it also has entries for ids that are not in attractionIds.
   */
  private Map attractionNames;
  
  public AttractionCatalog() {
    attractionIds = new ArrayList();
    pageIds = new HashMap();
    
    // Only these five ids get pages; an id that is in attractionNames but not added here is
    // skipped by addAttractionPages.
    attractionIds.add(Integer.valueOf(9990));
    attractionIds.add(Integer.valueOf(9991));
    attractionIds.add(Integer.valueOf(9993));
    attractionIds.add(Integer.valueOf(9995));
    attractionIds.add(Integer.valueOf(9996));
    
    attractionNames = new HashMap();
    attractionNames.put(Integer.valueOf(9990), "AppleBarn");
    attractionNames.put(Integer.valueOf(9991), "ComedyBarn");
    attractionNames.put(Integer.valueOf(9992), "DavyCrokett");
    attractionNames.put(Integer.valueOf(9993), "DixeStampede");
    attractionNames.put(Integer.valueOf(9994), "HauntedAdventure");
    attractionNames.put(Integer.valueOf(9995), "PenguinPlayhouse");
    attractionNames.put(Integer.valueOf(9996), "SplashCountry");
    attractionNames.put(Integer.valueOf(9997), "StingRay");
  }
  
  /**
   * Builds the page for one attraction from plain strings, many of which may be empty. Contact
   * fields go into an HTML essentials table that becomes the item's credit, and the id selects an
   * image. The page id is recorded under id, replacing any earlier value for the same id.
   */
  private void addPage(AppConfig config, int id, String name, String subname, String category, String subcategory, String latitude, String longitude,
      String description, String address, String phone, String webAddress, String price, String hours, String directions) {
    // config turns the category string into a numeric id, while the subcategory string is stored
    // on the item as text.
    int categoryId = config.getSubcategoryId(category);
    StringBuffer sb = new StringBuffer(2000);
    String essentialsSubtitle = "";
    // The essentials table is built only when at least one of the six contact fields passes the
    // presence test; description, coordinates and names do not count.
    boolean showEssentials = ((address != null && address != "") 
        || (phone != null && phone != "") 
        || (webAddress != null && webAddress != "") 
        || (price != null && price != "") 
        || (hours != null && hours != "")
        || (directions != null && directions != ""));
    
    if (showEssentials) {
      // The subtitle lists the fields that are present in the order address, phone, web, hours,
      // price, joined by commas and ended with an ellipsis. For id 9991, address, phone, web
      // address and hours are set but price is not, so the subtitle is "address, phone, web,
      // hours...". Address and directions share the one "address" label.
      if ((address != null && address != "") || (directions != null && directions != "")) {
        essentialsSubtitle = "address";
      }
      if (phone != null && phone != "") {
        if (essentialsSubtitle != "") {
          essentialsSubtitle = essentialsSubtitle + ", ";
        }
        essentialsSubtitle = essentialsSubtitle + "phone";
      }
      if (webAddress != null && webAddress != "") {
        if (essentialsSubtitle != "") {
          essentialsSubtitle = essentialsSubtitle + ", ";
        }
        essentialsSubtitle = essentialsSubtitle + "web";
      }
      if (hours != null && hours != "") {
        if (essentialsSubtitle != "") {
          essentialsSubtitle = essentialsSubtitle + ", ";
        }
        essentialsSubtitle = essentialsSubtitle + "hours";
      }
      if (price != null && price != "") {
        if (essentialsSubtitle != "") {
          essentialsSubtitle = essentialsSubtitle + ", ";
        }
        essentialsSubtitle = essentialsSubtitle + "price";
      }
      if (essentialsSubtitle != "") {
        essentialsSubtitle = essentialsSubtitle + "...";
      }
      
      sb.append("<table cellspacing=\"0\" id=\"essentials\" class=\"collapsed\">");
      sb.append("<thead> ");
      sb.append("<tr class=\"essentialstitle\"> ");
      sb.append("<th colspan=\"2\">Essentials</td> ");
      sb.append("</tr> ");
      sb.append("<tr class=\"essentialssubtitle\"> ");
      sb.append("<td colspan=\"2\">" + essentialsSubtitle + "</td> ");
      sb.append("</tr> ");
      sb.append("</thead> ");
      sb.append("<tbody style=\"display:block\"> ");
      // Body rows use a different order from the subtitle: address, directions, phone, web, price,
      // hours, each with its own icon. Values are inserted as given, so they may carry HTML such
      // as <br>.
      if (address != null && address != "") {
        sb.append("<tr> ");
        sb.append("<th scope=\"row\"><img src=\"platform/artwork/mail.png\" /></th> ");
        sb.append("<td>" + address + "</td>");
        sb.append("</tr> ");
      }

      if (directions != null && directions != "") {
        sb.append("<tr> ");
        sb.append("<th scope=\"row\"><img src=\"platform/artwork/car.png\" /></th>");
        sb.append("<td>" + directions + "</td> ");
        sb.append("</tr> ");
      }
      if (phone != null && phone != "") {
        sb.append("<tr> ");
        sb.append("<th scope=\"row\"><img src=\"platform/artwork/phone.png\" /></th>");
        sb.append("<td>" + phone + "</td> ");
        sb.append("</tr> ");
      }
      if (webAddress != null && webAddress != "") {
        sb.append("<tr> ");
        sb.append("<th scope=\"row\"><img src=\"platform/artwork/world.png\" /></th>");
        // The web address becomes the link target, shown with the fixed text Web Site.
        sb.append("<td><a href=\"" + webAddress + "\">Web Site</a></td> ");
        sb.append("</tr> ");
      }
      if (price != null && price != "") {
        sb.append("<tr> ");
        sb.append("<th scope=\"row\"><img src=\"platform/artwork/dollar.png\" /></th>");
        sb.append("<td>" + price + "</td> ");
        sb.append("</tr> ");
      }
      if (hours != null && hours != "") {
        sb.append("<tr> ");
        sb.append("<th scope=\"row\"><img src=\"platform/artwork/clock.png\" /></th>");
        sb.append("<td>" + hours + "</td> ");
        sb.append("</tr> ");
      }
      sb.append("</tbody> ");
      sb.append("</table>");
    }
    
    // With no essentials the buffer stays empty, so the credit is an empty string.
    String credit = sb.toString();
    ArrayList media;
    // An id with no image name gets null media and a null caption.
    String imageName = (String)attractionNames.get(id);
    if (imageName != null) {
      MediaRecord mediaRecord;
      mediaRecord = new MediaRecord(1);
      mediaRecord.kind = "image";
      // For a base name N, the large image is brochures/full/N.png and the home screen image is
      // brochures/homescreen/N.png.
      mediaRecord.largeFileName = "brochures/full/" + imageName + ".png";
      mediaRecord.fileName = "brochures/homescreen/" + imageName + ".png";
      media = new ArrayList();
      media.add(mediaRecord);
    }
    else {
      media = null;
    }

    TextContentItem attraction = new TextContentItem(id, name, subname);
    attraction.initialize();
    attraction.setSubcategory(subcategory);
    // The link carries the attraction id, for example cont=9991 for id 9991.
    attraction.setLink("cont=" + Integer.toString(id));
    attraction.setEnabled(false);
    attraction.setLatitude(latitude);
    attraction.setLongitude(longitude);
    attraction.setLabel(description);
    attraction.setMediaItems(media);
    attraction.setCategory(categoryId);
    attraction.setPendingContent(new ArrayList());
    attraction.setPins(new ArrayList());
    attraction.setCaption(imageName);
    attraction.setCredit(credit);
    
    int pageId = config.indexOf(attraction);
    pageIds.put(Integer.valueOf(id), Integer.valueOf(pageId));
  }
  
  /**
   * Returns a new map from page id to image base name, visiting ids in attractionIds order. Ids
   * with no recorded page or no image name are skipped, and if two ids share a page id the later
   * one wins. For example, if id 9990 got page id 12, the result maps 12 to that id's base name.
   */
  public final Map getPageIdMap() {
    Map pageIdMap = new HashMap();
    
    Iterator iterator = attractionIds.iterator();
    while (iterator.hasNext()) {
      int id = ((Integer)iterator.next()).intValue();
      if (pageIds.containsKey(Integer.valueOf(id))) {
        int pageId = ((Integer)pageIds.get(Integer.valueOf(id))).intValue();
        String imageName = (String)attractionNames.get(Integer.valueOf(id));
        if (imageName != null) {
          pageIdMap.put(Integer.valueOf(pageId), imageName);
        }
      } 
    }
    
    return pageIdMap;
  }

  /**
   * Each block runs only when its id is in attractionIds, so the constructor controls which pages
   * exist. Arguments after the id follow addPage's order: name, subname, category, subcategory,
   * latitude, longitude, description, address, phone, web, price, hours, directions.
   */
  public final void addAttractionPages(AppConfig config) {
    if (attractionIds.contains(Integer.valueOf(9990))) {
      addPage(config, 9990, "Apple Barn", "Cider Mill & General Store", "dining", "shopping", "35.829081", 
          "-83.579885", "Discover the meaning of \"Country Fresh\"<p>Everything at The Apple Barn comes straight " +
          "from the farm. See, smell and taste the fruits of The Apple Barn.", "230 Apple Valley Rd,<br>Sevierville, " +
          "TN 37862", "1-800-421-4606", "", "", "Mon-Sat 9am to 7pm<br>Sunday 10am to 6pm", "We're just off " + 
          "Highway 421 between Sevierville and Pigeon Forge");
    }
    if (attractionIds.contains(Integer.valueOf(9991))) {
      addPage(config, 9991, "Comedy Barn", "Family friendly comedy", "performance", "family friendly", "35.801528", 
          "-83.5709399", "A side-splitting, family fun comedy extravaganza. Featuring clean comedians, musicians " +
          "and fun barnyard animals.<br><br><b>Book online to save $$$</b>", "2775 Parkway, Pigeon Forge, TN 37863", 
          "865 428 5222", "http://www.comedybarn.com", "", "Nightly 8:15pm,<br>Saturday Matinees 5:00pm<br>" +
          "Matinees daily during peak seasons", "Between trafic lights 3 &amp; 4");
    }
    if (attractionIds.contains(Integer.valueOf(9992))) {
      addPage(config, 9992, "", "", "", "", 
          "", "", "", "", 
          "", "", "", "", "");
    }
    if (attractionIds.contains(Integer.valueOf(9993))) {
      addPage(config, 9993, "Dixie Stampede", "The Smokies most fun place to eat!", "dining", "", "35.7795891", 
          "-83.5468155", "You've never had dinner like this before - I Guarantee It!<br><br>A fabulous four course " +
          "feast, a thunderous stampede, thirty-two magnificent horses and a cast of top-notch riders thrill you " +
          "with daring feats of trick riding and competition.", "3849 Parkway,<br>Pigeon Forge, TN 37863", 
          "1-800-356-1676<br>865-543-4400", "www.dixiestampede.com", "$$", "Most afternoons and evenings", 
          "Light #8 to Dollywood Lane");
    }
    if (attractionIds.contains(Integer.valueOf(9994))) {
      addPage(config, 9994, "", "", "", "", 
          "", "", "", "", 
          "", "", "", "", "");
    }
    if (attractionIds.contains(Integer.valueOf(9995))) {
      addPage(config, 9995, "Ripleys Aquarium", "of the Smokies", "Aquarium", "", "35.7121081", 
          "-83.5199122", "Interact with penguins, sharks, turtles, and more in our state of the art facility" +
          "<br><br>Swim and pet the stingrays with the whole family", "88 River Road,<br>Gatlinburg, TN 37738", 
          "1-888-240-1358", "www.ripleysaquariumofthesmokies.com", "$$", "", "Traffic light #5 Downtown");
    }
    if (attractionIds.contains(Integer.valueOf(9996))) {
      addPage(config, 9996, "Dollywood's Splash Country", "The Smoky Mountain Water Adventure Park", "swimming", 
          "accessible site, family friendly, kids + family", "35.8064923", 
          "-83.5342001", "35 acres of AHHHHH!<br>Waves, slides, tubes, rapids<br>14 water attractions<br><br>" +
          "<b>Winner of \"America's Must-See Waterpark\" (IAAPA)</b><br><br>The peaks of the Great Smoky Mountains " +
          "touch the sky, and cool, fresh mountain air inspires you. Lush trees and colorful wildflowers create a " +
          "secluded getaway that takes you back to childhood summertime adventures.", "1198 McCarter Hollow Road,<br>" +
          "Pigeon Forge, TN 37862", "(865) 429-9900", "http://www.dollywood.com/splashcountry_home.aspx", "", "10am to 6pm<br>" +
          "10am to 7pm during peak season", "");
    }
    if (attractionIds.contains(Integer.valueOf(9997))) {
      addPage(config, 9997, "", "", "", "", 
          "", "", "", "", 
          "", "", "", "", "");
    }
  }
}
