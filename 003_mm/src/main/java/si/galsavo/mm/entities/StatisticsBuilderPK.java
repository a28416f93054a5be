/*
 * An embeddable composite key made of a builder type string and a builder id. It uses value
 * equality, so two keys with the same pair are equal and hash alike, which JPA relies on when it
 * looks up entities by key.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The key of a StatisticsBuilder row: the kind of record (StatisticsBuilderType code) and its id.
 */
@Embeddable
public class StatisticsBuilderPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "BUILDER_TYPE")
	private String builderType;
	@Column(name = "BUILDER_ID")
	private Long builderId;

	public StatisticsBuilderPK() {
	}

	public StatisticsBuilderPK(String builderType, Long builderId) {
		this.builderType = builderType;
		this.builderId = builderId;
	}

	public String getBuilderType() {
		return builderType;
	}

	public void setBuilderType(String builderType) {
		this.builderType = builderType;
	}

	public Long getBuilderId() {
		return builderId;
	}

	public void setBuilderId(Long builderId) {
		this.builderId = builderId;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false. Subclass instances are
		// compared by the same two fields.
		if (!(o instanceof StatisticsBuilderPK)) {
			return false;
		}
		StatisticsBuilderPK pk = (StatisticsBuilderPK) o;
		// Objects.equals treats two nulls as equal, so two keys made with the no-argument
		// constructor are equal to each other.
		return Objects.equals(builderType, pk.builderType) && Objects.equals(builderId, pk.builderId);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal keys always have equal hash
		// codes.
		return Objects.hash(builderType, builderId);
	}
}
