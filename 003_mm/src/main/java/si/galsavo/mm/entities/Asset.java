/*
 * Maps ASSET with annotations on the getters and holds nothing but its id, which it takes from
 * ASSET_SEQ one value per insert. The nested AssetInstructionTag enum carries the tag codes for an
 * asset, strings framed by percent signs, and turns them into name and value pairs.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.data.NameValueData;

@Entity
@Table(name = "ASSET")
public class Asset implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idAsset;

	public enum AssetInstructionTag {
		ASSET_NAME("%ASSET_NAME%");

		private final String code;

		AssetInstructionTag(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Walks the constants in declaration order and puts the code in both name and value, so
		 * ASSET_NAME gives the pair %ASSET_NAME% / %ASSET_NAME%. A new constant appears here with
		 * no further change.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			for (AssetInstructionTag t : values()) {
				types.add(new NameValueData(t.code, t.code));
			}
			return types;
		}
	}

	@Id
	@SequenceGenerator(name = "ASSET_IDASSET_GENERATOR", sequenceName = "ASSET_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ASSET_IDASSET_GENERATOR")
	@Column(name = "ID_ASSET")
	public Long getIdAsset() {
		return idAsset;
	}

	public void setIdAsset(Long idAsset) {
		this.idAsset = idAsset;
	}
}
