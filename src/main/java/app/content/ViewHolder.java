/*
 * Ties a view to a navigation action, index and caption; the defaults are None, -1 and nulls.
 */
package app.content;

import android.view.View;
import com.zenvevik.android.sccvc.NavigationAction;

public final class ViewHolder {
   public NavigationAction type;
   public int index;
   public String caption;
   public View view;
   
   public ViewHolder() {
       this.type = NavigationAction.None;
       this.index = -1;
       this.caption = null;
       this.view = null;
   }
   
   /**
    * Copies each field; the View reference is shared, not cloned.
    */
   public ViewHolder(ViewHolder holder) {
       this.type = holder.type;
       this.index = holder.index;
       this.caption = holder.caption;
       this.view = holder.view;
   }
}
