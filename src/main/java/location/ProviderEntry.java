/*
 * Request record for one provider, kept in LocationEngine's requests map under its name.
 */
package location;

public final class ProviderEntry {

	final LocationEngine engine;
	
	
	public ProviderEntry(LocationEngine engine) {
		this.engine = engine;
		this.name = null;
	}
	
	public String name;

}
