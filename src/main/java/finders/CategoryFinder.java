/*
 * Loads a category finder from an XML asset: parseXml walks the first CategoryFinder element. It
 * collects subcategory definitions (tag, label, icon) and, for each content item, the set of
 * subcategory tags it carries. The constructor then drops subcategories that no content item uses.
 * buildHtml fills the HTML template named during parsing with one entry per remaining subcategory
 * and stores the page in title. filterEntries later answers tag queries against the collected
 * TagGroup list and returns the ids of matching content items, so parsing must finish before
 * either step.
 */
package finders;

import android.util.Xml;

import app.assets.AssetTextReader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;


public final class CategoryFinder extends FinderTemplate
{
	ArrayList subCategories = new ArrayList();            // List of SubCategory objects
	Set       tags          = new HashSet();              // Unique set of tags used by the content items
	ArrayList tagGroups     = new ArrayList();            // List of TagGroup objects read from the ContentItem elements


	/**
	 * Constructor to initialze object data from XML and HTML asset files.
	 * @param assetReader The content asset reader to load from.
	 * @param assetName The name of the asset XML file containing the data.
	 */
	public CategoryFinder(AssetTextReader assetReader, String assetName)
	{ 
		if(parseXml(assetReader, assetName))
		{
			// Example: subcategories tagged a, b and c, with content items that only use a and c,
			// leave a and c in their original order.
			ArrayList filteredList = new ArrayList();

			// Keep only the subcategories whose tag is used by at least one content item

			for(Iterator i = subCategories.iterator(); i.hasNext(); )
			{
				SubCategory subCategory = (SubCategory)i.next();

				if(tags.contains(subCategory.tag))
				{
					filteredList.add(subCategory);
				}
			}

			subCategories = filteredList;

			// The set was only needed for the filter above; filterEntries works from tagGroups and
			// its own parameter, so the field is dropped here.
			tags = null;

			// templateFile holds the HtmlTemplateFile text read during parsing, so buildHtml must
			// run after parseXml.
			buildHtml(assetReader, templateFile);

			// ready is set only on the success path, after the page text exists.
			ready = true;
		}
		else
		{
			// On a failed parse no template is read, so fixed text is used for title and the
			// footer and error page are emptied.
			title = "Internal Error";
			footer = "";
			errorPage = "";
		}
	}

	/**
	 * Returns false when the asset stream is null or parsing threw; an exception also calls
	 * resetReady.
	 */
	private boolean parseXml(AssetTextReader assetReader, String assetName)
	{
		// Stays false unless the whole walk finishes without an exception.
		boolean successful = false;
		XmlPullParser parser;
		InputStream stream;
		int eventType;
		boolean done = false;

		// If openStream yields null, the method returns false without creating a parser.
		stream = assetReader.openStream(assetReader.findAsset(assetName));

		if(stream != null)
		{
			parser = Xml.newPullParser();

			try
			{
				// A null encoding lets the parser work out the encoding from the document itself.
				parser.setInput(stream, null);

				eventType = parser.getEventType();
				done = false;

				// Find the proper CategoryFinder node (parent of the information we want)

				while(eventType != XmlPullParser.END_DOCUMENT && done == false)
				{
					// Only START_TAG events matter at this level; every other event is passed over
					// by the next() at the bottom of the loop.
					switch(eventType)
					{
					case XmlPullParser.START_TAG:
						{
							String name = parser.getName();

							if(name.equalsIgnoreCase("CategoryFinder") == true)
							{
								boolean parsingCategoryFinder = true;

								// Found CategoryFinder, parse the children

								eventType = parser.next();

								// Each nested level uses the same pattern: a flag loop that ends
								// on the END_TAG closing its element or at END_DOCUMENT, calling
								// next() only while the flag is still set, so the closing END_TAG
								// is left for the enclosing loop to step past.
								while(eventType != XmlPullParser.END_DOCUMENT && parsingCategoryFinder == true)
								{
									switch(eventType)
									{
									case XmlPullParser.START_TAG:
										{
											name = parser.getName();

											if(name.equalsIgnoreCase("Definition") == true)
											{
												boolean parsingDefinition = true;

												// Parse the Definition node

												eventType = parser.next();

												while(eventType != XmlPullParser.END_DOCUMENT && parsingDefinition == true)
												{
													// bump asks for a skip to the next END_TAG after a
													// handled START_TAG, so a text-only element such as
													// NomadCategory is consumed up to its own close; it
													// is false for events that need no skip.
													boolean bump = true;

													switch(eventType)
													{
													case XmlPullParser.START_TAG:
														{
															name = parser.getName();

															if(name.equalsIgnoreCase("NomadCategory") == true)
															{
																// Fetch the NomadCategory value

																eventType = parser.next();

																// An element with no text gives END_TAG here, and
																// the value is simply not set.
																if(eventType == XmlPullParser.TEXT)
																{
																	setSubcategory(parser.getText());
																}
															}
															else if(name.equalsIgnoreCase("HtmlTemplateFile") == true)
															{
																// Fetch the HTML template filename

																eventType = parser.next();

																if(eventType == XmlPullParser.TEXT)
																{
																	setTemplateFile(parser.getText());
																}
															}
															else if(name.equalsIgnoreCase("SubCategories") == true)
															{
																boolean parsingSubCategories = true;

																// Parse for all sub-categories

																eventType = parser.next();

																while(eventType != XmlPullParser.END_DOCUMENT && parsingSubCategories == true)
																{
																	switch(eventType)
																	{
																	case XmlPullParser.START_TAG:
																		{
																			name = parser.getName();

																			if(name.equalsIgnoreCase("Subcategory") == true)
																			{
																				String tag      = null;
																				// imageUrl starts non-null, so Image is optional;
																				// the entry is saved only when both the tag
																				// attribute and Label text were found.
																				String imageUrl = "";
																				String label    = null;
																				int count = parser.getAttributeCount();
																				int index;
																				boolean parsingSubCategory = true;
																				String key;
																				String value;

																				// Fetch value of tag attribute

																				for(index = 0; index < count; index++)
																				{
																					key = parser.getAttributeName(index);
																					value = parser.getAttributeValue(index);

																					// Attribute names match case-insensitively; if tag
																					// appears more than once, the last value wins.
																					if(key.equalsIgnoreCase("tag") == true)
																					{
																						tag = value;
																					}
																				}

																				// Nested data, loop for sub tags like Image and Label

																				eventType = parser.next();

																				while(eventType != XmlPullParser.END_DOCUMENT && parsingSubCategory == true)
																				{
																					boolean bumpSubCategory = true;

																					switch(eventType)
																					{
																					case XmlPullParser.START_TAG:
																						{
																							name = parser.getName();

																							if(name.equalsIgnoreCase("Image") == true)
																							{
																								// Fetch the URL for sub category icons

																								eventType = parser.next();

																								if(eventType == XmlPullParser.TEXT)
																								{
																									imageUrl = parser.getText();
																								}
																							}
																							else if(name.equalsIgnoreCase("Label") == true)
																							{
																								// Fetch sub category labels

																								eventType = parser.next();

																								if(eventType == XmlPullParser.TEXT)
																								{
																									label = parser.getText();
																								}
																							}
																							// Unknown child elements are skipped to their
																							// END_TAG too, so it does not end the Subcategory.
																						}
																						break;
																					case XmlPullParser.END_TAG:
																						{
																							// Only the END_TAG closing the Subcategory reaches
																							// this case, because each child's END_TAG is stepped
																							// past by the skip and the next() below.
																							parsingSubCategory = false;
																						}
																						break;
																					default:
																						// Text and whitespace between children need no
																						// skipping.
																						bumpSubCategory = false;
																						break;
																					}

																					if(bumpSubCategory)
																					{
																						while(eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT)
																						{
																							eventType = parser.next();
																						}
																					}

																					if(parsingSubCategory == true && eventType != XmlPullParser.END_DOCUMENT)
																					{
																						eventType = parser.next();
																					}
																				}

																				// If we have a tag, image and text, then save the data

																				if(tag != null && imageUrl != null && label != null)
																				{
																					// Subcategories are kept in document order, which is
																					// the order buildHtml renders them in.
																					SubCategory subCategory = new SubCategory(this);

																					subCategory.tag = tag;
																					subCategory.imageUrl = imageUrl;
																					subCategory.label = label;

																					subCategories.add(subCategory);
																				}
																			}
																		}
																		break;
																	case XmlPullParser.END_TAG:
																		{
																			// This END_TAG closes SubCategories; other non-start
																			// events fall through to next().
																			parsingSubCategories = false;
																		}
																		break;
																	}

																	if(parsingSubCategories == true && eventType != XmlPullParser.END_DOCUMENT)
																	{
																		eventType = parser.next();
																	}
																}

																// No skip is needed because the loop above stopped
																// on the SubCategories END_TAG.
																bump = false;
															}
														}
														break;
													case XmlPullParser.END_TAG:
														{
															bump = false;
															// This END_TAG closes Definition and hands control
															// back to the CategoryFinder-level loop.
															parsingDefinition = false;
														}
														break;
													default:
														bump = false;
														break;
													}

													if(bump == true)
													{
														while(eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT)
														{
															eventType = parser.next();
														}
													}

													if(parsingDefinition == true && eventType != XmlPullParser.END_DOCUMENT)
													{
														eventType = parser.next();
													}
												}
											}
											else if(name.equalsIgnoreCase("Data") == true)
											{
												boolean parsingData = true;

												// Grab all content item definitions with their subcategory tags

												eventType = parser.next();

												while(eventType != XmlPullParser.END_DOCUMENT && parsingData == true)
												{
													boolean bump = true;
													
													switch(eventType)
													{
													case XmlPullParser.START_TAG:
														{
															name = parser.getName();
															
															if(name.equalsIgnoreCase("ContentItem") == true)
															{
																String id = null;
																// Repeated SubcategoryTag values collapse in this
																// set, so an item listing a twice counts it once.
																Set tagSet = new HashSet();
																int count = parser.getAttributeCount();
																int index;
																boolean parsingContentItem = true;
																String key;
																String value;
																
																// Fetch value of id attribute
																
																for(index = 0; index < count; index++)
																{
																	key = parser.getAttributeName(index);
																	value = parser.getAttributeValue(index);
																	
																	// As with tag, the last id attribute wins.
																	if(key.equalsIgnoreCase("id") == true)
																	{
																		id = value;
																	}
																}
																
																// Nested data, loop for sub tags like SubcategoryTag
																
																eventType = parser.next();
																
																while(eventType != XmlPullParser.END_DOCUMENT && parsingContentItem == true)
																{
																	boolean bumpContentItem = true;
																	
																	switch(eventType)
																	{
																	case XmlPullParser.START_TAG:
																		{
																			name = parser.getName();
																			
																			if(name.equalsIgnoreCase("SubcategoryTag") == true)
																			{
																				// Fetch the tag
																				
																				eventType = parser.next();
																				
																				if(eventType == XmlPullParser.TEXT)
																				{
																					tagSet.add(parser.getText());
																				}
																			}
																		}
																		break;
																	case XmlPullParser.END_TAG:
																		{
																			parsingContentItem = false;
																		}
																		break;
																	default:
																		bumpContentItem = false;
																		break;
																	}
																	
																	if(bumpContentItem == true)
																	{
																		while(eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT)
																		{
																			eventType = parser.next();
																		}
																	}
																	
																	if(parsingContentItem == true && eventType != XmlPullParser.END_DOCUMENT)
																	{
																		eventType = parser.next();
																	}
																}
																
																// If we have an id and at least one tag, remember it
																
																if(id != null && tagSet.size() > 0)
																{
																	// Items without an id or without any tag are not
																	// recorded and never appear in filterEntries
																	// results; recorded items also add their tags to the
																	// union used to filter subcategories.
																	TagGroup tagGroup = new TagGroup(this);
																	
																	tagGroup.name = id;
																	tagGroup.tags = tagSet;
																	tagGroups.add(tagGroup);
																	tags.addAll(tagSet);
																}
															}
														}
														break;
													case XmlPullParser.END_TAG:
														{
															// This END_TAG closes Data.
															parsingData = false;
														}
														break;
													default:
														bump = false;
														break;
													}
													
													if(bump == true)
													{
														while(eventType != XmlPullParser.END_TAG && eventType != XmlPullParser.END_DOCUMENT)
														{
															eventType = parser.next();
														}
													}
													
													if(parsingData == true && eventType != XmlPullParser.END_DOCUMENT)
													{
														eventType = parser.next();
													}
												}
											}
										}
										break;
									case XmlPullParser.END_TAG:
										{
											parsingCategoryFinder = false;
										}
										break;
									}

									if(parsingCategoryFinder == true && eventType != XmlPullParser.END_DOCUMENT)
									{
										eventType = parser.next();
									}
								}

								// done stops the outer scan after the first CategoryFinder
								// element, so any later one is ignored.
								done = true;
							}
						}
						break;
					}

					if(eventType != XmlPullParser.END_DOCUMENT)
					{
						eventType = parser.next();
					}
				}

				successful = true;
			}
			catch(Exception exception)
			{
				// A parse error keeps whatever was collected so far but reports failure, so the
				// constructor takes its error branch.
				resetReady();
			}

			try
			{
				// The stream is closed after success and after failure; errors from close are
				// ignored.
				stream.close();
			}
			catch(Exception exception)
			{
			}
		}

		return successful;
	}

	/**
	 * Reads the template text and pulls named sections from it with extractSection; the page is
	 * the preamble, one filled copy of SubCategoryEntry per kept subcategory, then the postamble.
	 */
	private void buildHtml(AssetTextReader assetReader, String htmlFileName)
	{
		String template = assetReader.readText(htmlFileName);
		String pagePreamble = null;
		String pagePostamble = null;
		String subCategoryEntry = null;
		StringBuffer buffer = new StringBuffer(5000);

		// Fetch the elements of the template

		pagePreamble = extractSection(template, "PagePreamble");
		pagePostamble = extractSection(template, "PagePostamble");
		subCategoryEntry = extractSection(template, "SubCategoryEntry");
		// errorPage and footer are stored as extracted, without any marker substitution.
		errorPage = extractSection(template, "ErrorPage");
		footer = extractSection(template, "PageFooter");

		// Add page preamble

		buffer.append(pagePreamble);

		// Add subcategories

		for(Iterator i = subCategories.iterator(); i.hasNext(); )
		{
			SubCategory subCategory = (SubCategory)i.next();
			String temp = new String(subCategoryEntry);

			// replace substitutes every occurrence; with tag parks and label Parks, every
			// SUBCATEGORY marker becomes parks and every LABEL marker becomes Parks.
			temp = temp.replace("<!--SUBCATEGORY-->", subCategory.tag);
			temp = temp.replace("<!--LABEL-->", subCategory.label);
			temp = temp.replace("<!--IMAGEURL-->", subCategory.imageUrl);

			buffer.append(temp);
		}

		// The assembled page goes into title rather than a separate field.
		buffer.append(pagePostamble);

		// Publish the html

		title = buffer.toString();
	}

	/**
	 * Returns the ids of items whose tag set matches tags under mode, in the order the items
	 * appeared in Data. MatchAll needs every requested tag, so an empty request matches every
	 * item; MatchAny needs one shared tag, so an empty request matches none; NoMatch is handled by
	 * neither case and gives an empty list. Example: item tags a and b with request a and c match
	 * under MatchAny but not MatchAll.
	 */
	@Override
	public final ArrayList filterEntries(MatchMode mode, Set tags)
	{
		ArrayList result = new ArrayList();

		// The tags parameter shadows the field of the same name, which is null after a successful
		// construction.
		for(int index = 0; index < tagGroups.size(); ++index)
		{
			TagGroup group = (TagGroup)tagGroups.get(index);
			boolean matched = false;

			switch(mode)
			{
			case MatchAll:

				// All tags (the tags parameter) must match this group object

				matched = group.tags.containsAll(tags);
				break;

			case MatchAny:

				// At least one tag of this group object must be in the tags parameter

				Iterator iteratorGroup = group.tags.iterator();

				while(iteratorGroup.hasNext() && matched == false)
				{
					// Stops at the first shared tag.
					matched = tags.contains(iteratorGroup.next());
				}
				break;
			}

			if(matched == true)
			{
				// The same id can appear twice if two ContentItem elements share it.
				result.add(group.name);
			}
		}

		return result;
	}    
}
