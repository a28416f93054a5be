package si.galsavo.mmweb.events.main;

/** An event that carries the record it is about, set by the poster in the same expression it is created. */
public class EntityEvent<T> {

	private T entity;

	public T getEntity() {
		return entity;
	}

	public EntityEvent<T> setEntity(T entity) {
		this.entity = entity;
		return this;
	}
}
