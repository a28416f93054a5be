package si.galsavo.common.enums;

import java.util.Arrays;
import java.util.Objects;

/** How a questionnaire answer is compared with another value; stored by its id. */
public enum CompareType {
	EQUAL_TO(1L),
	LOWER_THAN(2L),
	HIGHER_THAN(3L),
	LOWER_THAN_OR_EQUAL(4L),
	HIGHER_THAN_OR_EQUAL(5L),
	BETWEEN(6L);

	private final Long id;

	private CompareType(Long id) {
		this.id = id;
	}

	public Long getId() {
		return id;
	}

	public boolean isBetween() {
		return this == BETWEEN;
	}

	public static CompareType fromId(Long id) {
		return Arrays.stream(values()).filter(type -> Objects.equals(type.id, id)).findFirst().orElse(null);
	}
}
