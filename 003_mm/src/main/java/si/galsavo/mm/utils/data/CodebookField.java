/*
 * Describes one field for a codebook editor: its id, its flags (key, mandatory, aligned, visible,
 * active) and an optional width. Instances come either from the constructors or from the Builder.
 * The Builder starts from a field with every flag false except visible, then sets each property in
 * place.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;

/**
 * How a field of a codebook entity is shown and edited in the generic codebook manager.
 */
public class CodebookField implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * fieldId is final and set only by the constructors; after construction, only the Builder
	 * changes the other properties.
	 */
	private final String fieldId;
	private boolean idField;
	private boolean mandatory;
	private boolean alignField;
	/**
	 * Defaults to true, so the four-argument constructor and the Builder give visible fields
	 * unless told otherwise.
	 */
	private boolean visible = true;
	private boolean activeField;
	/**
	 * Null when no width was set; no default width is applied here.
	 */
	private Integer widthPoints;

	public CodebookField(String fieldId, boolean idField, boolean mandatory, boolean alignField) {
		this.fieldId = fieldId;
		this.idField = idField;
		this.mandatory = mandatory;
		this.alignField = alignField;
	}

	public CodebookField(String fieldId, boolean idField, boolean mandatory, boolean alignField, boolean visible) {
		this(fieldId, idField, mandatory, alignField);
		this.visible = visible;
	}

	/**
	 * The Builder edits one field object directly, and build returns that same object. Calling a
	 * setter after build, or calling build twice, changes or shares a field that was already
	 * handed out.
	 */
	public static class Builder {

		private final CodebookField field;

		public Builder(String fieldId) {
			field = new CodebookField(fieldId, false, false, false);
		}

		public Builder setIdField(boolean idField) {
			field.idField = idField;
			return this;
		}

		public Builder setMandatory(boolean mandatory) {
			field.mandatory = mandatory;
			return this;
		}

		public Builder setAlignField(boolean alignField) {
			field.alignField = alignField;
			return this;
		}

		public Builder setVisible(boolean visible) {
			field.visible = visible;
			return this;
		}

		public Builder setActiveField(boolean activeField) {
			field.activeField = activeField;
			return this;
		}

		public Builder setWidthPoints(Integer widthPoints) {
			field.widthPoints = widthPoints;
			return this;
		}

		public CodebookField build() {
			return field;
		}
	}

	public String getFieldId() {
		return fieldId;
	}

	public boolean isIdField() {
		return idField;
	}

	public boolean isMandatory() {
		return mandatory;
	}

	public boolean isAlignField() {
		return alignField;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isActiveField() {
		return activeField;
	}

	public Integer getWidthPoints() {
		return widthPoints;
	}

}
