/*
 * Adapts the parser's callback interface to a ContentDatabase: each reported record is handed
 * unchanged to one store method, with no filtering, buffering or state beyond the target. The
 * store's names differ from the callbacks: sections become relations, section usages go through
 * linkPointerToRelation and subcategories through loadReview.
 */
package xml;

import com.zenvevik.android.parser.ContentRecord;
import com.zenvevik.android.parser.ParseContext;
import com.zenvevik.android.parser.PublicationRecord;
import com.zenvevik.android.parser.SectionRecord;
import com.zenvevik.android.parser.SectionUsageRecord;
import com.zenvevik.android.parser.SubcategoryRecord;

import app.content2.ContentDatabase;

public final class ForwardingListener extends ParseContext {

	private ContentDatabase target;
	
    public ForwardingListener(ContentDatabase store, int _contentSetFormatVersion) {
    	super(_contentSetFormatVersion);
    	target = store; 
    }
    
    @Override
    public final void addContentItem(ContentRecord item) {
    	target.loadContentItem(item);
    }
    @Override
    public final void addSectionUsage(SectionUsageRecord record) {
    	target.linkPointerToRelation(record);
    }

	@Override
	public final void addPublication(PublicationRecord p) {
		target.addPublication(p);
	}
	
	@Override
	public final void addSection(SectionRecord section) {
		target.loadRelation(section);
	}
	@Override
	public final void addSubcategory(SubcategoryRecord record) {
		target.loadReview(record);
	}

}
