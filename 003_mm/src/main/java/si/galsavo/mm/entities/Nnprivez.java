/*
 * Maps one row of table NNPRIVEZ through JPA property access and doubles as a search-criteria and
 * display bean. Getters carrying @Column (plus two unannotated ones) are stored. The many
 * @Transient getters carry filter inputs, UI flags and values derived on each read. Named JPQL
 * queries, reached through the QUERY_NAME constants, find rows by area, mark, id list, hash,
 * vessel, contract or attachment, and four bulk updates rewrite idPlovilaPogodba from MPogodbe
 * rows. The class-level table and form annotations name properties through the string constants,
 * so those strings must equal the bean property names. Two nested enums supply a price-type code
 * lookup and percent-delimited instruction tags.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.Alignment;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.interfaces.ActiveStatusRetrievable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.enums.BerthNamePlacingType;
import si.galsavo.mm.enums.BerthOnDockSortType;
import si.galsavo.mm.enums.BoatGroupPlacingType;
import si.galsavo.mm.enums.BoatPlacingType;
import si.galsavo.mm.enums.NnobjektObjectType;
import si.galsavo.mm.util.CommonUtils;

@Entity
@Table(name = "NNPRIVEZ")
@NamedQueries({
		// Each query name here is one of the QUERY_NAME constants declared in the class body, so
		// renaming a query means changing the constant. Callers that use the constant then follow
		// automatically. JPQL refers to property names such as NPriveza and idPrivez, not column
		// names, so a renamed getter breaks these strings at deployment.
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_ALL, query = "SELECT N FROM Nnprivez N ORDER BY N.idPrivez"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_ALL_ACTIVE,
				query = "SELECT N FROM Nnprivez N WHERE N.active = 'Y' ORDER BY N.idPrivez"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_ALL_BY_OBJEKT_AND_N_PRIVEZA,
				query = "SELECT N FROM Nnprivez N WHERE UPPER(N.objekt) = :objekt AND UPPER(N.NPriveza) = :nPriveza"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_ALL_BY_OBJEKT,
				query = "SELECT N FROM Nnprivez N WHERE UPPER(N.objekt) = :objekt AND N.active='Y'"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST,
				query = "SELECT N FROM Nnprivez N WHERE N.idPrivez IN :idPrivezList"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_TEMPORARY_BERTHS_BY_ID_PLOVILA,
				query = "SELECT N FROM Nnprivez N, Privezi P WHERE N.idPrivez = P.idPrivez "
						+ "AND P.idPogodbe IS NULL AND P.idPlovila = :idPlovila ORDER BY P.idPrivezi ASC"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_CONTRACT_BERTHS_BY_ID_PLOVILA,
				query = "SELECT N FROM Nnprivez N, Privezi P WHERE N.idPrivez = P.idPrivez "
						+ "AND P.idPogodbe IS NOT NULL AND P.idPlovila = :idPlovila ORDER BY P.idPrivezi ASC"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_CONTRACT_BERTHS_BY_ID_POGODBE,
				query = "SELECT N FROM Nnprivez N, Privezi P WHERE N.idPrivez = P.idPrivez "
						+ "AND P.idPogodbe = :idPogodbe"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_NNPRIVEZ_PLOVILA_MOVEMENT_DATA_BY_ID_PRIVEZ,
				query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.NnprivezPlovilaMovementData(N.idPrivez, "
						+ "N.NPriveza, N.objekt, N.kategorija) FROM Nnprivez N WHERE N.idPrivez = :idPrivez"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_GET_ALL_BY_ID_PLOVILA_POGODBA,
				query = "SELECT N FROM Nnprivez N WHERE N.idPlovilaPogodba = :idPlovilaPogodba"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_GET_TEMPORARY_BERTH_DATA_BY_ID_PLOVILA,
				query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.NnprivezPlovilaMovementData(N.idPrivez, "
						+ "N.NPriveza, N.objekt, N.kategorija, P.celPrivez, P.del1, P.del2) FROM Nnprivez N, Privezi P "
						+ "WHERE N.idPrivez = P.idPrivez AND P.idPogodbe IS NULL AND P.idPlovila = :idPlovila"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_COUNT_ALL_GRAPHIC_BY_OBJEKT,
				query = "SELECT COUNT(N) FROM Nnprivez N, NnprivezSvg S WHERE N.idPrivez = S.idPrivez "
						+ "AND N.objekt = :objekt"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_GET_SUM_LIMITS_FOR_OCCUPANCY_STATISTICS_BY_OBJECT,
				query = "SELECT SUM(COALESCE(N.limit, 0)) FROM Nnprivez N WHERE N.objekt = :objekt AND "
						+ "N.occupancyStatistics = 'Y'"),
        @NamedQuery(name = Nnprivez.QUERY_NAME_GET_ALL_BY_ID_HASH,
                query = "SELECT N FROM Nnprivez N WHERE N.idHash = :idHash"),
        @NamedQuery(name = Nnprivez.QUERY_NAME_GET_ALL_NNPRIKLJ_CONNECTED_NNPRIVEZ,
                    query = "SELECT N FROM Nnprivez N, NnprikljBerth B WHERE N.idPrivez=B.idPrivez AND B.nnprikljId = :nnprikljId"),
        @NamedQuery(name = Nnprivez.QUERY_NAME_UPDATE_ID_PLOVILA_POGODBE_TO_NULL,
                    query = "UPDATE Nnprivez N SET N.idPlovilaPogodba = NULL"),
        @NamedQuery(name = Nnprivez.QUERY_NAME_UPDATE_ID_PLOVILA_POGODBE,
				query = "UPDATE Nnprivez N SET N.idPlovilaPogodba = (SELECT M1.idPlovila FROM MPogodbe M1 WHERE M1.idPogodbe = (SELECT MAX(M.idPogodbe) FROM MPogodbe M WHERE M.status IN ('A', 'O') AND (M.datumZacetka is NULL or M.datumZacetka <= TRUNC(CURRENT_DATE)) and (M.predvideniDatumKonca is NULL or M.predvideniDatumKonca >= TRUNC(CURRENT_DATE))  AND M.idPrivez = N.idPrivez ))"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_UPDATE_ID_PLOVILA_POGODBE_TO_NULL_FOR_VESSEL,
				query = "UPDATE Nnprivez N SET N.idPlovilaPogodba = NULL WHERE N.idPlovilaPogodba = :idPlovila"),
		@NamedQuery(name = Nnprivez.QUERY_NAME_UPDATE_ID_PLOVILA_POGODBE_FOR_NOT_NULL_VALUES,
				query = "UPDATE Nnprivez N SET N.idPlovilaPogodba = (SELECT M1.idPlovila FROM MPogodbe M1 WHERE M1.idPogodbe = (SELECT MAX(M.idPogodbe) FROM MPogodbe M WHERE M.status IN ('A', 'O') AND (M.datumZacetka is NULL or M.datumZacetka <= TRUNC(CURRENT_DATE)) and (M.predvideniDatumKonca is NULL or M.predvideniDatumKonca >= TRUNC(CURRENT_DATE))  AND M.idPrivez = N.idPrivez )) WHERE N.idPlovilaPogodba IS NULL")})
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = Nnprivez.KATEGORIJA, captionKey = "PIER_NS", position = 10),
				@TableProperties(propertyId = Nnprivez.OBJEKT, captionKey = "AREA_NS", position = 20),
				@TableProperties(propertyId = Nnprivez.N_PRIVEZA, captionKey = "BERTH_MARK", position = 30,
					alignment = Alignment.LEFT),
				@TableProperties(propertyId = Nnprivez.BERTH_TYPE_DESC, captionKey = "BERTH_TYPE_NS", position = 35),
				@TableProperties(propertyId = Nnprivez.DOLZINA, captionKey = "LENGTH_NS", position = 40),
				@TableProperties(propertyId = Nnprivez.SIRINA, captionKey = "WIDTH_NS", position = 50),
				@TableProperties(propertyId = Nnprivez.VISINA, captionKey = "HEIGHT_NS", position = 60),
				@TableProperties(propertyId = Nnprivez.SORT, captionKey = "SORT_NS", position = 80),
				@TableProperties(propertyId = Nnprivez.LIMIT, captionKey = "LIMIT_NS", position = 90),
				@TableProperties(propertyId = Nnprivez.ZASEDENO, captionKey = "OCCUPANCY_NS", position = 100),
				@TableProperties(propertyId = Nnprivez.OCCUPANCY_STATISTICS, captionKey = "OCCUPANCY_STATISTICS", position = 110,
					booleanString = true),
				@TableProperties(propertyId = Nnprivez.DOCKWALK, captionKey = "DOCK_WALK", position = 120,
					booleanString = true)}),
		@TablePropertiesSet(id = Nnprivez.TABLE_PROPERTY_ID_DUAL_MEASUREMENT, tableProperties = {
				@TableProperties(propertyId = Nnprivez.KATEGORIJA, captionKey = "PIER_NS", position = 10),
				@TableProperties(propertyId = Nnprivez.OBJEKT, captionKey = "AREA_NS", position = 20),
				@TableProperties(propertyId = Nnprivez.N_PRIVEZA, captionKey = "BERTH_MARK", position = 30,
					alignment = Alignment.LEFT),
				@TableProperties(propertyId = Nnprivez.BERTH_TYPE_DESC, captionKey = "BERTH_TYPE_NS", position = 35),
				@TableProperties(propertyId = Nnprivez.DOLZINA, captionKey = "LENGTH_NS", position = 40),
				@TableProperties(propertyId = Nnprivez.DOLZINA_SECONDARY, captionKey = "SECONDARY_LENGTH",
					position = 45),
				@TableProperties(propertyId = Nnprivez.SIRINA, captionKey = "WIDTH_NS", position = 50),
				@TableProperties(propertyId = Nnprivez.SIRINA_SECONDARY, captionKey = "SECONDARY_WIDTH",
					position = 55),
				@TableProperties(propertyId = Nnprivez.VISINA, captionKey = "HEIGHT_NS", position = 60),
				@TableProperties(propertyId = Nnprivez.VISINA_SECONDARY, captionKey = "SECONDARY_HEIGHT",
					position = 65),
				@TableProperties(propertyId = Nnprivez.SORT, captionKey = "SORT_NS", position = 80),
				@TableProperties(propertyId = Nnprivez.LIMIT, captionKey = "LIMIT_NS", position = 90),
				@TableProperties(propertyId = Nnprivez.ZASEDENO, captionKey = "OCCUPANCY_NS", position = 100),
				@TableProperties(propertyId = Nnprivez.OCCUPANCY_STATISTICS, captionKey = "OCCUPANCY_STATISTICS", position = 110,
					booleanString = true),
				@TableProperties(propertyId = Nnprivez.DOCKWALK, captionKey = "DOCK_WALK", position = 120,
					booleanString = true),
				@TableProperties(propertyId = Nnprivez.NAME_PLACING_DESC, captionKey = "NAME_PLACING", position = 130,
					visible = false),
				@TableProperties(propertyId = Nnprivez.BOAT_GROUP_PLACING_DESC, captionKey = "BOAT_GROUP_PLACING", position = 140,
					visible = false),
				@TableProperties(propertyId = Nnprivez.BOAT_PLACING_DESC, captionKey = "BOAT_PLACING", position = 150,
					visible = false)}),
		@TablePropertiesSet(id = Nnprivez.TABLE_PROPERTY_ID_ATTACHMENTS, tableProperties = {
				@TableProperties(propertyId = Nnprivez.KATEGORIJA, captionKey = "PIER_NS", position = 10),
				@TableProperties(propertyId = Nnprivez.OBJEKT, captionKey = "AREA_NS", position = 20),
				@TableProperties(propertyId = Nnprivez.N_PRIVEZA, captionKey = "BERTH_MARK", position = 30,
					alignment = Alignment.LEFT)})})
@FormPropertiesSets(
		formPropertiesSets = {
				@FormPropertiesSet(id = "default", formProperties = {
						@FormProperties(propertyId = Nnprivez.N_PRIVEZA, captionKey = "BERTH_MARK",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.DOLZINA, captionKey = "LENGTH_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.SIRINA, captionKey = "WIDTH_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.VISINA, captionKey = "HEIGHT_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.GLOBINA, captionKey = "DEPTH_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.WEIGHT, captionKey = "WEIGHT_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.TIMBER_BEAM_WIDTH, captionKey = "TIMBER_BEAMS_WIDTH",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.SURFACE, captionKey = "SURFACE_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.LIMIT, captionKey = "LIMIT_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.ZASEDENO, captionKey = "OCCUPANCY_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.SORT, captionKey = "SORT_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.SORT_PRIKAZ, captionKey = "SORT_FOR_SHOW",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.PROST_DO, captionKey = "FREE_TO",
							fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = Nnprivez.ZASEDEN_DO, captionKey = "OCCUPIED_TO",
							fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = Nnprivez.SVG_OBLIKA_TOP, captionKey = "TOP_SHAPE",
							fieldType = FieldType.TEXT_AREA),
						@FormProperties(propertyId = Nnprivez.SVG_OBLIKA_FRONT, captionKey = "FRONT_SHAPE",
							fieldType = FieldType.TEXT_AREA),
						@FormProperties(propertyId = Nnprivez.KATEGORIJA, captionKey = "PIER_NS",
							fieldType = FieldType.COMBO_BOX, beanClass = Nnpomol.class, beanIdClass = String.class,
							beanPropertyId = "sifra"),
						@FormProperties(propertyId = Nnprivez.OBJEKT, captionKey = "AREA_NS",
							fieldType = FieldType.COMBO_BOX, beanClass = Nnobjekt.class, beanIdClass = String.class,
							beanPropertyId = "sifra"),
						@FormProperties(propertyId = Nnprivez.DOCKWALK, captionKey = "DOCK_WALK",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
							checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = Nnprivez.NAME_PLACING, captionKey = "NAME_PLACING",
							fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class,
							beanPropertyId = "value"),
						@FormProperties(propertyId = Nnprivez.BOAT_GROUP_PLACING, captionKey = "BOAT_GROUP_PLACING",
							fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class,
							beanPropertyId = "value"),
						@FormProperties(propertyId = Nnprivez.BOAT_PLACING, captionKey = "BOAT_PLACING",
							fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class,
							beanPropertyId = "value"),
						@FormProperties(propertyId = Nnprivez.OCCUPANCY_STATISTICS, captionKey = "OCCUPANCY_STATISTICS",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
							checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = Nnprivez.RESERVATION_DEFAULT, captionKey = "DEFAULT_FOR_RESERVATIONS",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
							checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = Nnprivez.ONLINE_BOOKING_EXCLUDE, captionKey = "EXCLUDE_FROM_ONLINE_BOOKING",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
							checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = Nnprivez.BERTH_TYPE, captionKey = "BERTH_TYPE_NS",
							fieldType = FieldType.COMBO_BOX, beanClass = NnprivezType.class, beanIdClass = String.class,
							beanPropertyId = "sifra"),
						@FormProperties(propertyId = Nnprivez.DIRTY, captionKey = "DIRTY_A_1SM",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
							checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = Nnprivez.ACTIVE, captionKey = "ACTIVE_A_1SM",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
							checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = Nnprivez.MULTIHULL, captionKey = "MULTIHULL_V",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
							checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = Nnprivez.ID_PEDESTAL, captionKey = "PEDESTAL_NS",
							fieldType = FieldType.COMBO_BOX, beanClass = Nnpedestal.class, beanIdClass = Long.class,
							beanPropertyId = "idPedestal"),
						@FormProperties(propertyId = Nnprivez.WIND_DIRECTION, captionKey = "WIND_DIRECTION",
							fieldType = FieldType.COMBO_BOX, beanClass = NnwindDirection.class, beanIdClass = String.class,
							beanPropertyId = "sifra"),
						@FormProperties(propertyId = Nnprivez.CHECK_BOAT_LENGTH, captionKey = "CHECK_BOAT_DIMENSIONS_BY_LENGTH",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
							checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = Nnprivez.CHECK_BOAT_WIDTH, captionKey = "CHECK_BOAT_DIMENSIONS_BY_WIDTH",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
							checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = Nnprivez.CHECK_BOAT_DRAUGHT, captionKey = "CHECK_BOAT_DIMENSIONS_BY_DRAUGHT",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
							checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = Nnprivez.NOTES, captionKey = "NOTE_NP",
							fieldType = FieldType.TEXT_AREA, widthPoints = 0),
						//Fields used in search
						@FormProperties(propertyId = Nnprivez.FREE, captionKey = "SHOW_ONLY_FREE",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
						@FormProperties(propertyId = Nnprivez.AVAILABLE, captionKey = "ONLY_AVAILABLE",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
						@FormProperties(propertyId = Nnprivez.SORT_BY_LENGTH, captionKey = "SORT_BY_LENGTH",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
                        @FormProperties(propertyId = Nnprivez.SORT_BY_NAME, captionKey = "SORT_BY_NAME",
                                fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
						@FormProperties(propertyId = Nnprivez.AVAILABLE_LENGTH, captionKey = "AVAILABLE_LENGTH",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.AVAILABLE_WIDTH, captionKey = "AVAILABLE_WIDTH",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.BERTH_ON_DOCK_SORT, captionKey = "BERTH_SORT",
							fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class,
							beanPropertyId = "value"),
						@FormProperties(propertyId = Nnprivez.CHECK_DIMENSIONS, captionKey = "CHECK_DIMENSIONS",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
						@FormProperties(propertyId = Nnprivez.ID_LOCATION, captionKey = "MARINA_LOCATION",
							fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class,
							beanPropertyId = "id"),
						@FormProperties(propertyId = Nnprivez.ATTACHMENT_ELECTRICITY, captionKey = "ELECTRICITY_NS",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
						@FormProperties(propertyId = Nnprivez.ATTACHMENT_ELECTRICITY_AMPERAGE, captionKey = "AMPERAGE_NS",
							fieldType = FieldType.COMBO_BOX, beanClass = NnAmperage.class, beanIdClass = Long.class,
							beanPropertyId = "id"),
						@FormProperties(propertyId = Nnprivez.ATTACHMENT_ELECTRICITY_AMPERAGE_TYPE, captionKey = "POWER_REQUIREMENT_NS",
							fieldType = FieldType.COMBO_BOX, beanClass = NnAmperageType.class, beanIdClass = Long.class,
							beanPropertyId = "idAmperageType"),
						@FormProperties(propertyId = Nnprivez.ATTACHMENT_ELECTRICITY_PLUG_TYPE, captionKey = "PLUG_TYPE",
							fieldType = FieldType.COMBO_BOX, beanClass = NnEuus.class, beanIdClass = String.class,
							beanPropertyId = "id"),
						@FormProperties(propertyId = Nnprivez.NOT_PRESENT_ON_GRAPHICS, captionKey = "NOT_DRAWN_ON_MAP",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
						@FormProperties(propertyId = Nnprivez.ATTACHMENTS_AMPERAGES, captionKey = "AMPERAGE_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.DOLZINA_MIN, captionKey = "LENGTH_FROM",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.DOLZINA_MAX, captionKey = "LENGTH_TO",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.SIRINA_MIN, captionKey = "WIDTH_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.GLOBINA_MIN, captionKey = "DEPTH_NS",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.SURFACE_MIN, captionKey = "SURFACE_FROM",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.SURFACE_MAX, captionKey = "SURFACE_TO",
							fieldType = FieldType.TEXT_FIELD),
						@FormProperties(propertyId = Nnprivez.ACTIVE_SUBLEASE, captionKey = "SUBLEASE_NS",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
						@FormProperties(propertyId = Nnprivez.MAINTENANCE_COMMENT, captionKey = "COMMENT_NS",
							fieldType = FieldType.TEXT_AREA),
						@FormProperties(propertyId = Nnprivez.NNPRIKLJ_ID_SELECT, captionKey = "ATTACHMENT_NS",
							fieldType = FieldType.COMBO_BOX, beanClass = Nnpriklj.class, beanIdClass = Long.class,
							beanPropertyId = "nnprikljId"),
						@FormProperties(propertyId = Nnprivez.MAINTENANCE_FILTER, captionKey = "MAINTENANCE_NS",
							fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class,
							checkBoxTrueAndFalseValue = {"Y", "N"}),
						@FormProperties(propertyId = Nnprivez.MAINTENANCE_FROM, captionKey = "MAINTENANCE_NS",
							captionKey1 = "FROM_PR", fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = Nnprivez.MAINTENANCE_TO, captionKey = "MAINTENANCE_NS",
							captionKey1 = "TO_PR", fieldType = FieldType.DATE_FIELD),
						@FormProperties(propertyId = Nnprivez.ONLINE_BOOKING, captionKey = "ONLINE_BOOKING",
								fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class)})})
public class Nnprivez implements Serializable, ValueNameRetrievable, ActiveStatusRetrievable {
	// The class is Serializable, and this fixed id keeps earlier serialized forms loadable while
	// the field layout stays compatible.
	private static final long serialVersionUID = 1L;

	// Returns every row, active or not, ordered by idPrivez ascending.
	public static final String QUERY_NAME_GET_ALL = "Nnprivez.getAll";
	// Returns only rows whose active column holds exactly Y. The constructor presets Y, so new
	// rows show up here unless a caller changes active before saving.
	public static final String QUERY_NAME_GET_ALL_ACTIVE = "Nnprivez.getAllActive";
	// UPPER is applied only to the columns, and both parameters are compared as passed. A caller
	// must supply upper-case values: a row with mark "a1" becomes "A1", so the parameter "a1"
	// never matches it but "A1" does. Inactive rows are not filtered out.
	public static final String QUERY_NAME_GET_ALL_BY_OBJEKT_AND_N_PRIVEZA =
			"Nnprivez.getByObjektAndNpriveza";
	// Same upper-case precondition for the objekt parameter as the previous query, but only rows
	// with active Y are returned. There is no ORDER BY, so the row order is whatever the database
	// yields.
	public static final String QUERY_NAME_GET_ALL_BY_OBJEKT = "Nnprivez.getByObjekt";
	// Loads rows whose idPrivez is in the given collection parameter, with no ordering.
	public static final String QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST = "Nnprivez.getAllByIdPrivezList";
	// Joins Privezi rows that have no contract (idPogodbe is null) for the given vessel and orders
	// them by P.idPrivezi. There is no DISTINCT, so a berth linked by two such Privezi rows is
	// returned twice.
	public static final String QUERY_NAME_GET_TEMPORARY_BERTHS_BY_ID_PLOVILA =
			"Nnprivez.getTemporaryBerthsByIdPlovila";
	// Mirror of the temporary-berth query: only Privezi rows that do carry a contract id, for the
	// given vessel, in P.idPrivezi order, again one result per matching row.
	public static final String QUERY_NAME_GET_CONTRACT_BERTHS_BY_ID_PLOVILA =
	        "Nnprivez.getContractBerthsByIdPlovila";
	// Berths linked through Privezi to one contract id; unordered and not deduplicated.
	public static final String QUERY_NAME_GET_CONTRACT_BERTHS_BY_ID_POGODBE =
			"Nnprivez.getContractBerthsByIdPogodbe";
	// Constructor expression: NnprivezPlovilaMovementData needs a public constructor whose
	// parameters fit idPrivez, NPriveza, objekt and kategorija in that order, or the query fails
	// when parsed. DISTINCT collapses identical tuples, so one berth id gives at most one result.
	public static final String QUERY_NAME_GET_NNPRIVEZ_PLOVILA_MOVEMENT_DATA_BY_ID_PRIVEZ =
			"Nnprivez.getNnprivezPlovilaMovementDataByIdprivez";
	// Matches on the idPlovilaPogodba column, so its results are only as current as the last run
	// of the bulk updates below that fill that column.
	public static final String QUERY_NAME_GET_GET_ALL_BY_ID_PLOVILA_POGODBA = "Nnprivez.getAllByIdPlovilaPogodba";
	// Seven-argument variant of the movement-data constructor that adds the Privezi columns
	// celPrivez, del1 and del2. DISTINCT removes duplicate tuples, so two Privezi rows with equal
	// values give one result, while different del1 or del2 values give separate results for the
	// same berth.
	public static final String QUERY_NAME_GET_GET_TEMPORARY_BERTH_DATA_BY_ID_PLOVILA = "Nnprivez.getTemporaryBerthDataByIdPlovila";
	// Counts berth rows joined to NnprivezSvg for one area. Unlike getByObjekt, objekt is compared
	// as stored, without UPPER, so the parameter's case must match. A berth with two svg rows
	// counts twice.
	public static final String QUERY_NAME_COUNT_ALL_GRAPHIC_BY_OBJEKT = "Nnprivez.countAllGraphicByObjekt";
	// Adds the limit column over rows of one area flagged Y for occupancy statistics, counting a
	// null limit as 0. Example: limits 2, null and 3 give 5. When no row qualifies, JPQL SUM
	// returns null rather than 0.
	public static final String QUERY_NAME_GET_SUM_LIMITS_FOR_OCCUPANCY_STATISTICS_BY_OBJECT = "Nnprivez.getSumLimitsForOccupancyStatisticsByObject";
	// Looks rows up by the idHash column. Nothing here makes idHash unique, so the result is a
	// list.
	public static final String QUERY_NAME_GET_ALL_BY_ID_HASH = "Nnprivez.getAllByIdHash";
	// Berths joined to NnprikljBerth rows for one nnprikljId.
	public static final String QUERY_NAME_GET_ALL_NNPRIKLJ_CONNECTED_NNPRIVEZ = "Nnprivez.getAllNnprikljConnectedNnprivez";
    // Clears idPlovilaPogodba on every row. Like the other three UPDATE queries, it is a JPQL bulk
    // update that runs in the database past the persistence context. Nnprivez instances already
    // loaded keep their old value until refreshed, and executeUpdate needs an active transaction.
    public static final String QUERY_NAME_UPDATE_ID_PLOVILA_POGODBE_TO_NULL = "Nnprivez.updateNullIdPlovilaPogodbaForAll";
    // For each row, the inner subquery picks the highest idPogodbe among MPogodbe rows on the same
    // idPrivez with status A or O, datumZacetka empty or on or before TRUNC(CURRENT_DATE), and
    // predvideniDatumKonca empty or on or after it. The outer subquery takes that contract's
    // idPlovila. Example: contract 10 (A, started last month, no end) and contract 12 (O, starts
    // next month) leave only 10, so the berth gets contract 10's vessel. With no qualifying
    // contract, the column becomes NULL.
    public static final String QUERY_NAME_UPDATE_ID_PLOVILA_POGODBE = "Nnprivez.updateIdPlovilaPogodbaForAll";
	// Clears idPlovilaPogodba only on rows currently pointing at the given vessel id; other rows
	// keep their value.
	public static final String QUERY_NAME_UPDATE_ID_PLOVILA_POGODBE_TO_NULL_FOR_VESSEL = "Nnprivez.updateNullIdPlovilaPogodbaForVessel";
	// Same contract selection as the update-all query, but restricted to rows whose
	// idPlovilaPogodba is NULL, so rows already holding a vessel are left alone. After the vessel
	// clear above, this recomputes just the emptied rows plus any that were empty before.
	public static final String QUERY_NAME_UPDATE_ID_PLOVILA_POGODBE_FOR_NOT_NULL_VALUES = "Nnprivez.updateIdPlovilaPogodbaForNotNullValues";

	// Id of the table layout that adds secondary length, width and height at positions 45, 55 and
	// 65, right after each primary column. It also adds the three placing descriptions, declared
	// with visible set to false. The "default" set lacks all six.
	public static final String TABLE_PROPERTY_ID_DUAL_MEASUREMENT = "tablePropertyIdDualMeasurement";
	// Id of the narrow table layout that shows only pier, area and berth mark at positions 10 to
	// 30.
	public static final String TABLE_PROPERTY_ID_ATTACHMENTS = "tablePropertyAttachments";
	// Property-id constants are the strings the table and form annotations, and callers, use to
	// address properties. Each must equal the JavaBeans property name of its getter, or the column
	// or field it names finds no value.
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String ID_PLOVILA = "idPlovila";
    public static final String ID_PLOVILA_POGODBA = "idPlovilaPogodba";
	// Property name follows the getter getIdplovila12, while the column is IDPLOVILA1_2; these
	// constants use property names, not column names.
	public static final String IDPLOVILA12 = "idplovila12";
	public static final String IDPLOVILA22 = "idplovila22";
	public static final String DOLZINA = "dolzina";
	public static final String DOLZINAMURINGA = "dolzinamuringa";
	public static final String DOVOLJENA_TEZA_PLOVILA = "dovoljenaTezaPlovila";
	public static final String VISINA = "visina";
	public static final String GLOBINA = "globina";
	public static final String SIRINA = "sirina";
	public static final String VODA = "voda";
	public static final String KATEGORIJA = "kategorija";
	// The getter getNPriveza starts with two capitals, so JavaBeans keeps the property name as
	// NPriveza rather than nPriveza. The JPQL strings above also write N.NPriveza for the same
	// reason.
	public static final String N_PRIVEZA = "NPriveza";
	public static final String OBJEKT = "objekt";
	public static final String ODPADNI_SIGNALI = "odpadniSignali";
	public static final String TELEFON = "telefon";
	public static final String ELEKTRIKA = "elektrika";
	// Per-row limit shown at position 90 in both table sets and edited as a text field; the
	// occupancy-statistics sum adds these values.
	public static final String LIMIT = "limit";
	public static final String SORT = "sort";
	public static final String ZASEDENO = "zasedeno";
	public static final String PROST_DO = "prostDo";
	public static final String ZASEDEN_DO = "zasedenDo";
	public static final String SORT_PRIKAZ = "sortPrikaz";
	// Y/N flag: the table sets show it with booleanString true, and the form edits it as a check
	// box that stores Y or N.
	public static final String DOCKWALK = "dockwalk";
	public static final String BERTH_TYPE = "berthType";
	// Holds a code picked in the form from NameValueData items by their value. getNamePlacingDesc
	// turns it back into a description.
	public static final String NAME_PLACING = "namePlacing";
	public static final String BOAT_GROUP_PLACING = "boatGroupPlacing";
	public static final String BOAT_PLACING = "boatPlacing";
	public static final String OCCUPANCY_STATISTICS = "occupancyStatistics";
	public static final String WEIGHT = "weight";
	public static final String ID_HASH = "idHash";
	public static final String SVG_OBLIKA_TOP = "svgOblikaTop";
	public static final String SVG_OBLIKA_FRONT = "svgOblikaFront";
	public static final String RESERVATION_DEFAULT = "reservationDefault";
	public static final String ONLINE_BOOKING_EXCLUDE = "onlineBookingExclude";
	public static final String TIMBER_BEAM_WIDTH = "timberBeamWidth";
	public static final String SURFACE = "surface";
	// Persisted Y/N flag, preset to Y by the constructor and read by isActiveStatus and the
	// active-only queries.
	public static final String ACTIVE = "active";
	public static final String ID_PEDESTAL = "idPedestal";
	public static final String DIRTY = "dirty";
	public static final String MULTIHULL = "multihull";
	public static final String WIND_DIRECTION = "windDirection";
	public static final String CHECK_BOAT_LENGTH = "checkBoatLength";
	public static final String CHECK_BOAT_WIDTH = "checkBoatWidth";
	public static final String CHECK_BOAT_DRAUGHT = "checkBoatDraught";

	public static final String SELECTED = "selected";
	// From here on, each constant with a matching getter names a @Transient property that is never
	// stored in NNPRIVEZ. Most are inputs of the search form declared in the class annotations.
	public static final String NOTES = "notes";
	// Search flags such as this are mapped by the form to Boolean check boxes, unlike the stored
	// Y/N flags above. A null value means the user never touched the box.
	public static final String FREE = "free";
	public static final String AVAILABLE = "available";
	public static final String SORT_BY_LENGTH = "sortByLength";
    public static final String SORT_BY_NAME = "sortByName";
	// Holds an enum constant name as text; createBerthFilterDataForDockWalk stores
	// BerthOnDockSortType.LEFT_RIGHT_MIXED_ASC.name() here.
	public static final String BERTH_ON_DOCK_SORT = "berthOnDockSort";
	public static final String CHECK_DIMENSIONS = "checkDimensions";
	public static final String AVAILABLE_LENGTH = "availableLength";
	public static final String AVAILABLE_WIDTH = "availableWidth";
	// Name of a read-only derived value: getDolzinaSecondary recomputes it from dolzina on each
	// read.
	public static final String DOLZINA_SECONDARY = "dolzinaSecondary";
	public static final String SIRINA_SECONDARY = "sirinaSecondary";
	public static final String VISINA_SECONDARY = "visinaSecondary";
	public static final String ID_LOCATION = "idLocation";
	public static final String ATTACHMENT_ELECTRICITY = "attachmentElectricity";
	public static final String ATTACHMENT_ELECTRICITY_AMPERAGE = "attachmentElectricityAmperage";
	public static final String ATTACHMENT_ELECTRICITY_AMPERAGE_TYPE = "attachmentElectricityAmperageType";
	public static final String ATTACHMENT_ELECTRICITY_PLUG_TYPE = "attachmentElectricityPlugType";
	public static final String DATE_FROM = "dateFrom";
	public static final String DATE_TO = "dateTo";
	public static final String PRESENT_ON_GRAPHICS = "presentOnGraphics";
	public static final String NOT_PRESENT_ON_GRAPHICS = "notPresentOnGraphics";
	public static final String SET_DEFAULT_LOCATION = "setDefaultLocation";
	// Bounds of range filters in the search form; nothing in this class checks that a minimum does
	// not exceed its maximum.
	public static final String DOLZINA_MIN = "dolzinaMin";
	public static final String DOLZINA_MAX = "dolzinaMax";
	public static final String SIRINA_MIN = "sirinaMin";
	public static final String GLOBINA_MIN = "globinaMin";
	public static final String SURFACE_MIN = "surfaceMin";
	public static final String SURFACE_MAX = "surfaceMax";
	public static final String ATTACHMENTS_AMPERAGES = "attachmentsAmperages";
	public static final String ACTIVE_SUBLEASE = "activeSublease";
	public static final String MAINTENANCE_COMMENT = "maintenanceComment";
	public static final String NNPRIKLJ_ID_SELECT = "nnprikljIdSelect";
	public static final String BERTH_TYPE_DESC = "berthTypeDesc";
	public static final String MAINTENANCE_FILTER = "maintenanceFilter";
	public static final String MAINTENANCE_FROM = "maintenanceFrom";
	public static final String MAINTENANCE_TO = "maintenanceTo";
	public static final String LENGTH_FROM = "lengthFrom";
	public static final String LENGTH_TO = "lengthTo";
	// The description properties are computed from their code fields on each read and appear only
	// as hidden columns in the dual-measurement table set.
	public static final String NAME_PLACING_DESC = "namePlacingDesc";
	public static final String BOAT_GROUP_PLACING_DESC = "boatGroupPlacingDesc";
	public static final String BOAT_PLACING_DESC = "boatPlacingDesc";
	public static final String ONLINE_BOOKING = "onlineBooking";

    // Maps a short stored code to a constant. UNKNOWN is the fallback that fromString returns for
    // unmatched text.
    public enum MinBerthPriceType {
        UNKNOWN("UNKNOWN"),
        YEAR_PRORATA("YP");

        private final String code;

        private MinBerthPriceType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }

        /**
         * Walks the constants in declaration order and returns the first whose code
         * StringUtils.areTrimmedUpperStrEql accepts against str. When none does, it returns
         * UNKNOWN, so callers get a constant rather than null. Since UNKNOWN's own code is the
         * word UNKNOWN, that text also lands on UNKNOWN through the loop.
         */
        public static MinBerthPriceType fromString(final String str) {
            for(MinBerthPriceType type : values()) {
                if(StringUtils.areTrimmedUpperStrEql(str, type.getCode())) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }

    // Twelve placeholder tags, each wrapped in percent signs, that can be searched for in
    // instruction text. getCode returns the full tag including the percent signs.
    public enum NnprivezInstructionTag {
		BERTH_NAME("%BERTH_NAME%"),
		BERTH_LENGTH("%BERTH_LENGTH%"),
		BERTH_WIDTH("%BERTH_WIDTH%"),
		BERTH_HEIGHT("%BERTH_HEIGHT%"),
		BERTH_DEPTH("%BERTH_DEPTH%"),
		BERTH_SURFACE("%BERTH_SURFACE%"),
		BERTH_WIND_DIRECTION("%BERTH_WIND_DIRECTION%"),
		BERTH_LAST_NOTE("%BERTH_LAST_NOTE%"),
        BERTH_NOTES("%BERTH_NOTES%"),
		BERTH_EL_ATTACH_VOLTAGE("%BERTH_EL_ATTACH_VOLTAGE%"),
		BERTH_EL_ATTACH_AMPERAGE("%BERTH_EL_ATTACH_AMPERAGE%"),
		BERTH_EL_ATTACH_PLUG_TYPE("%BERTH_EL_ATTACH_PLUG_TYPE%");

		private final String code;

		private NnprivezInstructionTag(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Returns false for null. Otherwise it is a plain substring test for any of the three
		 * electricity tags. "Plug %BERTH_EL_ATTACH_PLUG_TYPE%" gives true, while "%BERTH_NAME%
		 * only" gives false. Case matters, so a lower-case tag is not found.
		 */
		public static boolean doesStringContainElectricityAttachmentType(String str) {
			if (str == null) {
				return false;
			}
			if (str.contains(BERTH_EL_ATTACH_VOLTAGE.code)
					|| str.contains(BERTH_EL_ATTACH_AMPERAGE.code)
					|| str.contains(BERTH_EL_ATTACH_PLUG_TYPE.code)) {
				return true;
			}
			return false;
		}

		/**
		 * Builds a new list on each call with one NameValueData per constant in declaration order,
		 * using the tag code for both arguments. Callers may change the returned list without
		 * affecting later calls.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			for (NnprivezInstructionTag tag : NnprivezInstructionTag.values()) {
				types.add(new NameValueData(tag.getCode(), tag.getCode()));
			}
			return types;
		}
	}
	
	// State backing the persisted getters. With property access, the provider fills these through
	// the setters, so a setter that did more than assign would run on every load.
	private Long idPrivez;
	private Long idPlovila;
    private Long idPlovilaPogodba;
	private Long idplovila12;
	private Long idplovila22;
	private BigDecimal dolzina;
	private BigDecimal dolzinamuringa;
	private BigDecimal dovoljenaTezaPlovila;
	private BigDecimal visina;
	private BigDecimal globina;
	private BigDecimal sirina;
	private String voda;
	private String kategorija;
	// The field is spelled nPriveza, but the mapped property is NPriveza from its getter. Under
	// property access, only the getter and setter names matter to JPA and JPQL.
	private String nPriveza;
	private String objekt;
	private String odpadniSignali;
	private String telefon;
	private String elektrika;
	// Integer wrapper so an unset limit stays null; the occupancy sum query counts such rows as 0.
	private Integer limit;
	private Integer sort;
	private Integer zasedeno;
	private LocalDate prostDo;
	private LocalDate zasedenDo;
	private Integer sortPrikaz;
	private String dockwalk;
	private String berthType;
	private String namePlacing;
	private String boatGroupPlacing;
	private String boatPlacing;
	private String occupancyStatistics;
	private BigDecimal weight;
	private String idHash;
	private String svgOblikaTop;
	private String svgOblikaFront;
	private String reservationDefault;
	private String onlineBookingExclude;
	private BigDecimal timberBeamWidth;
	private BigDecimal surface;
	private String active;
	private Long idPedestal;
	private String dirty;
	private String multihull;
	private String windDirection;
	private String checkBoatLength;
	private String checkBoatWidth;
	private String checkBoatDraught;


    // Fields from here on back @Transient properties and are never persisted. Boolean wrappers
    // keep three states, and only the three with initializers below start non-null.
    private String notes;
	private Boolean free;
	private Boolean excludeBerthsWithContractsOnFreeSearch;
	private Boolean excludeBerthsWithRegularReservations;
	private Boolean excludeBerthsOnMaintenance;
	private Boolean excludeBerthsOnContractBlockOut;
	private Boolean excludeBerthsOnSublease;
	private Boolean objectOnlineBooking;
	private Boolean available;
	private Boolean sortByLength;
    private Boolean sortByName;
	private String berthOnDockSort;
	// Starts true, so a new instance used as search criteria asks for dimension checking unless a
	// caller turns it off.
	private Boolean checkDimensions = true;
	private BigDecimal availableLength;
	private BigDecimal availableWidth;
	private BigDecimal dolzinaSecondary;
	private BigDecimal sirinaSecondary;
	private BigDecimal visinaSecondary;
	private Long idLocation;
	// Starts true, as does setDefaultLocation below; the form does not expose this flag, so only
	// code can change it.
	private Boolean checkZeroLimit = true;
	private Boolean attachmentElectricity;
	private Long attachmentElectricityAmperage;
	private Long attachmentElectricityAmperageType;
	private String attachmentElectricityPlugType;
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private Boolean presentOnGraphics;
	private Boolean notPresentOnGraphics;
	private Boolean setDefaultLocation = true;
	private BigDecimal dolzinaMin;
	private BigDecimal dolzinaMax;
	private BigDecimal sirinaMin;
	private BigDecimal globinaMin;
	private BigDecimal surfaceMin;
	private BigDecimal surfaceMax;
	private String attachmentsAmperages;
	private Boolean activeSublease;
	private Boolean meterPresent;
	private String maintenanceComment;
	private String calculationKat;
	private String calculationVrsta;
	private Long nnprikljIdSelect;
	// Attachment list carried for display or processing; it is not mapped, so loading a row leaves
	// it null until a caller sets it.
	private List<Nnpriklj> attachments;
	private String berthTypeDesc;
	private Boolean maintenanceFilter;
	private LocalDate maintenanceFrom;
	private LocalDate maintenanceTo;
	private String namePlacingDesc;
	private String boatGroupPlacingDesc;
	private String boatPlacingDesc;
	private Boolean filterByUserLocations;
	private Boolean onlineBooking;
	
	// Presets active to YES.engVal(), so a berth saved without touching the flag is active and
	// appears in the active-only queries. Filter instances built with this constructor carry the
	// same default.
	public Nnprivez() {
		this.active = YesNoKey.YES.engVal();
	}
	
	// allocationSize 1 makes each insert fetch the next NNPRIVEZ_SEQ value directly, with no block
	// of ids reserved in memory. Ids therefore follow the sequence one-to-one across application
	// instances.
	@Id
	@Column(name = "ID_PRIVEZ")
	@SequenceGenerator(name = "NNPRIVEZ_ID_PRIVEZ_GENERATOR", sequenceName = "NNPRIVEZ_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNPRIVEZ_ID_PRIVEZ_GENERATOR")
	public Long getIdPrivez() {
		return idPrivez;
	}
	
	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}
	
	@Column(name = "DOLZINA")
	public BigDecimal getDolzina() {
		return dolzina;
	}
	
	public void setDolzina(BigDecimal dolzina) {
		this.dolzina = dolzina;
	}
	
	@Column(name = "DOLZINAMURINGA")
	public BigDecimal getDolzinamuringa() {
		return dolzinamuringa;
	}
	
	public void setDolzinamuringa(BigDecimal dolzinamuringa) {
		this.dolzinamuringa = dolzinamuringa;
	}
	
	@Column(name = "DOVOLJENA_TEZA_PLOVILA")
	public BigDecimal getDovoljenaTezaPlovila() {
		return dovoljenaTezaPlovila;
	}
	
	public void setDovoljenaTezaPlovila(BigDecimal dovoljenaTezaPlovila) {
		this.dovoljenaTezaPlovila = dovoljenaTezaPlovila;
	}
	
	@Column(name = "ELEKTRIKA")
	public String getElektrika() {
		return elektrika;
	}
	
	public void setElektrika(String elektrika) {
		this.elektrika = elektrika;
	}
	
	@Column(name = "GLOBINA")
	public BigDecimal getGlobina() {
		return globina;
	}
	
	public void setGlobina(BigDecimal globina) {
		this.globina = globina;
	}
	
	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}
	
	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

    @Column(name = "ID_PLOVILA_POGODBA")
    public Long getIdPlovilaPogodba() {
        return idPlovilaPogodba;
    }

    public void setIdPlovilaPogodba(Long idPlovilaPogodba) {
        this.idPlovilaPogodba = idPlovilaPogodba;
    }
	
	@Column(name = "IDPLOVILA1_2")
	public Long getIdplovila12() {
		return idplovila12;
	}
	
	public void setIdplovila12(Long idplovila12) {
		this.idplovila12 = idplovila12;
	}
	
	@Column(name = "IDPLOVILA2_2")
	public Long getIdplovila22() {
		return idplovila22;
	}
	
	public void setIdplovila22(Long idplovila22) {
		this.idplovila22 = idplovila22;
	}
	
	@Column(name = "KATEGORIJA")
	public String getKategorija() {
		return kategorija;
	}
	
	public void setKategorija(String kategorija) {
		this.kategorija = kategorija;
	}
	
	// The column name is quoted so the database reads LIMIT as an identifier rather than a SQL
	// keyword; the quotes also make its case significant.
	@Column(name = "\"LIMIT\"")
	public Integer getLimit() {
		return limit;
	}
	
	public void setLimit(Integer limit) {
		this.limit = limit;
	}
	
	// Stored in N_PRIVEZA. getName and getInternalDesc return this same value.
	@Column(name = "N_PRIVEZA")
	public String getNPriveza() {
		return nPriveza;
	}
	
	public void setNPriveza(String nPriveza) {
		this.nPriveza = nPriveza;
	}
	
	@Column(name = "OBJEKT")
	public String getObjekt() {
		return objekt;
	}
	
	public void setObjekt(String objekt) {
		this.objekt = objekt;
	}
	
	@Column(name = "ODPADNI_SIGNALI")
	public String getOdpadniSignali() {
		return odpadniSignali;
	}

	public void setOdpadniSignali(String odpadniSignali) {
		this.odpadniSignali = odpadniSignali;
	}
	
	@Column(name = "PROST_DO")
	public LocalDate getProstDo() {
		return prostDo;
	}
	
	public void setProstDo(LocalDate prostDo) {
		this.prostDo = prostDo;
	}
				
	@Column(name = "SIRINA")
	public BigDecimal getSirina() {
		return sirina;
	}
	
	public void setSirina(BigDecimal sirina) {
		this.sirina = sirina;
	}
	
	// Quoted for the same keyword reason as LIMIT, since SORT is a word some databases reserve.
	@Column(name = "\"SORT\"")
	public Integer getSort() {
		return sort;
	}
	
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	@Column(name = "TELEFON")
	public String getTelefon() {
		return telefon;
	}
	
	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}
	
	@Column(name = "VISINA")
	public BigDecimal getVisina() {
		return visina;
	}
	
	public void setVisina(BigDecimal visina) {
		this.visina = visina;
	}
	
	@Column(name = "VODA")
	public String getVoda() {
		return voda;
	}
	
	public void setVoda(String voda) {
		this.voda = voda;
	}
	
	@Column(name = "ZASEDEN_DO")
	public LocalDate getZasedenDo() {
		return zasedenDo;
	}
	
	public void setZasedenDo(LocalDate zasedenDo) {
		this.zasedenDo = zasedenDo;
	}
	
	@Column(name = "ZASEDENO")
	public Integer getZasedeno() {
		return zasedeno;
	}
	
	public void setZasedeno(Integer zasedeno) {
		this.zasedeno = zasedeno;
	}
	
	// Notes exist only in memory here; the form edits them as a text area, but nothing maps them
	// to NNPRIVEZ.
	@Transient
	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	@Transient
	public Boolean getFree() {
		return free;
	}

	public void setFree(Boolean free) {
		this.free = free;
	}
	
	// First of five exclude flags for a free-berth search. The class gives them no default and
	// never reads them itself, so null, true and false stay distinct.
	@Transient
	public Boolean getExcludeBerthsWithContractsOnFreeSearch() {
		return excludeBerthsWithContractsOnFreeSearch;
	}

	public void setExcludeBerthsWithContractsOnFreeSearch(Boolean excludeBerthsWithContractsOnFreeSearch) {
		this.excludeBerthsWithContractsOnFreeSearch = excludeBerthsWithContractsOnFreeSearch;
	}
	
	@Transient
	public Boolean getExcludeBerthsWithRegularReservations() {
		return excludeBerthsWithRegularReservations;
	}

	public void setExcludeBerthsWithRegularReservations(Boolean excludeBerthsWithRegularReservations) {
		this.excludeBerthsWithRegularReservations = excludeBerthsWithRegularReservations;
	}
	
	@Transient
	public Boolean getExcludeBerthsOnMaintenance() {
		return excludeBerthsOnMaintenance;
	}

	public void setExcludeBerthsOnMaintenance(Boolean excludeBerthsOnMaintenance) {
		this.excludeBerthsOnMaintenance = excludeBerthsOnMaintenance;
	}
	
	@Transient
	public Boolean getExcludeBerthsOnContractBlockOut() {
		return excludeBerthsOnContractBlockOut;
	}

	public void setExcludeBerthsOnContractBlockOut(Boolean excludeBerthsOnContractBlockOut) {
		this.excludeBerthsOnContractBlockOut = excludeBerthsOnContractBlockOut;
	}

	@Transient
	public Boolean getExcludeBerthsOnSublease() {
		return excludeBerthsOnSublease;
	}

	public void setExcludeBerthsOnSublease(Boolean excludeBerthsOnSublease) {
		this.excludeBerthsOnSublease = excludeBerthsOnSublease;
	}
	
	@Transient
	public Boolean getObjectOnlineBooking() {
		return objectOnlineBooking;
	}

	public void setObjectOnlineBooking(Boolean objectOnlineBooking) {
		this.objectOnlineBooking = objectOnlineBooking;
	}

	@Transient
	public Boolean getAvailable() {
		return available;
	}

	public void setAvailable(Boolean available) {
		this.available = available;
	}

	@Transient
	public Boolean getSortByLength() {
		return sortByLength;
	}

	public void setSortByLength(Boolean sortByLength) {
		this.sortByLength = sortByLength;
	}

    @Transient
    public Boolean getSortByName() {
        return sortByName;
    }

    public void setSortByName(Boolean sortByName) {
        this.sortByName = sortByName;
    }

	@Transient
	public String getBerthOnDockSort() {
		return berthOnDockSort;
	}

	public void setBerthOnDockSort(String berthOnDockSort) {
		this.berthOnDockSort = berthOnDockSort;
	}
	
	// Starts true from the field initializer; a caller must set false explicitly to skip dimension
	// checks.
	@Transient
	public Boolean getCheckDimensions() {
		return checkDimensions;
	}

	public void setCheckDimensions(Boolean checkDimensions) {
		this.checkDimensions = checkDimensions;
	}

	// Persisted column placed among the transient getters; it is stored like the others because it
	// carries @Column and no @Transient.
	@Column(name = "SORT_PRIKAZ")
	public Integer getSortPrikaz() {
		return sortPrikaz;
	}

	public void setSortPrikaz(Integer sortPrikaz) {
		this.sortPrikaz = sortPrikaz;
	}

	@Transient
	public BigDecimal getAvailableLength() {
		return availableLength;
	}

	public void setAvailableLength(BigDecimal availableLength) {
		this.availableLength = availableLength;
	}

	@Transient
	public BigDecimal getAvailableWidth() {
		return availableWidth;
	}

	public void setAvailableWidth(BigDecimal availableWidth) {
		this.availableWidth = availableWidth;
	}

	// Recomputes from dolzina through CommonUtils.getDualMeasureValue on each read and stores the
	// result in the field before returning it. The secondary width and height getters below do the
	// same with sirina and visina.
	@Transient
	public BigDecimal getDolzinaSecondary() {
		dolzinaSecondary = CommonUtils.getDualMeasureValue(dolzina);
		return dolzinaSecondary;
	}

	// Whatever this setter stores is overwritten by the next getDolzinaSecondary call, so the
	// value returned always comes from dolzina.
	public void setDolzinaSecondary(BigDecimal dolzinaSecondary) {
		this.dolzinaSecondary = dolzinaSecondary;
	}

	@Transient
	public BigDecimal getSirinaSecondary() {
		sirinaSecondary = CommonUtils.getDualMeasureValue(sirina);
		return sirinaSecondary;
	}

	public void setSirinaSecondary(BigDecimal sirinaSecondary) {
		this.sirinaSecondary = sirinaSecondary;
	}

	@Transient
	public BigDecimal getVisinaSecondary() {
		visinaSecondary = CommonUtils.getDualMeasureValue(visina);
		return visinaSecondary;
	}

	public void setVisinaSecondary(BigDecimal visinaSecondary) {
		this.visinaSecondary = visinaSecondary;
	}

	@Transient
	public Long getIdLocation() {
		return idLocation;
	}

	public void setIdLocation(Long idLocation) {
		this.idLocation = idLocation;
	}

	// No annotation: under property access this getter is still a persistent column named after
	// the property dockwalk.
	public String getDockwalk() {
		return dockwalk;
	}

	public void setDockwalk(String dockwalk) {
		this.dockwalk = dockwalk;
	}

	@Column(name = "BERTH_TYPE")
	public String getBerthType() {
		return berthType;
	}

	public void setBerthType(String berthType) {
		this.berthType = berthType;
	}

	@Column(name = "NAME_PLACING")
	public String getNamePlacing() {
		return namePlacing;
	}

	public void setNamePlacing(String namePlacing) {
		this.namePlacing = namePlacing;
	}

	@Column(name = "BOAT_GROUP_PLACING")
	public String getBoatGroupPlacing() {
		return boatGroupPlacing;
	}

	public void setBoatGroupPlacing(String boatGroupPlacing) {
		this.boatGroupPlacing = boatGroupPlacing;
	}

	@Column(name = "BOAT_PLACING")
	public String getBoatPlacing() {
		return boatPlacing;
	}

	public void setBoatPlacing(String boatPlacing) {
		this.boatPlacing = boatPlacing;
	}

	@Column(name = "OCCUPANCY_STATISTICS")
	public String getOccupancyStatistics() {
		return occupancyStatistics;
	}

	public void setOccupancyStatistics(String occupancyStatistics) {
		this.occupancyStatistics = occupancyStatistics;
	}

	@Column(name = "WEIGHT")
	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	@Column(name = "ID_HASH")
	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	@Column(name = "SVG_OBLIKA_TOP")
	public String getSvgOblikaTop() {
		return svgOblikaTop;
	}

	public void setSvgOblikaTop(String svgOblikaTop) {
		this.svgOblikaTop = svgOblikaTop;
	}

	@Column(name = "SVG_OBLIKA_FRONT")
	public String getSvgOblikaFront() {
		return svgOblikaFront;
	}

	public void setSvgOblikaFront(String svgOblikaFront) {
		this.svgOblikaFront = svgOblikaFront;
	}

	@Column(name = "RESERVATION_DEFAULT")
	public String getReservationDefault() {
		return reservationDefault;
	}

	public void setReservationDefault(String reservationDefault) {
		this.reservationDefault = reservationDefault;
	}

	@Column(name = "ONLINE_BOOKING_EXCLUDE")
	public String getOnlineBookingExclude() {
		return onlineBookingExclude;
	}

	public void setOnlineBookingExclude(String onlineBookingExclude) {
		this.onlineBookingExclude = onlineBookingExclude;
	}

	@Column(name = "TIMBER_BEAM_WIDTH")
	public BigDecimal getTimberBeamWidth() {
		return timberBeamWidth;
	}

	public void setTimberBeamWidth(BigDecimal timberBeamWidth) {
		this.timberBeamWidth = timberBeamWidth;
	}

	@Column(name = "SURFACE")
	public BigDecimal getSurface() {
		return surface;
	}

	public void setSurface(BigDecimal surface) {
		this.surface = surface;
	}

	// Raw Y/N text; isActiveStatus turns it into a boolean.
	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	@Column(name = "ID_PEDESTAL")
	public Long getIdPedestal() {
		return idPedestal;
	}

	public void setIdPedestal(Long idPedestal) {
		this.idPedestal = idPedestal;
	}

	@Column(name = "DIRTY")
	public String getDirty() {
		return dirty;
	}

	public void setDirty(String dirty) {
		this.dirty = dirty;
	}

	// Like getDockwalk, unannotated and therefore persisted under the default column name
	// multihull.
	public String getMultihull() {
		return multihull;
	}

	public void setMultihull(String multihull) {
		this.multihull = multihull;
	}

	@Column(name = "WIND_DIRECTION")
	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	@Column(name = "CHECK_BOAT_LENGTH")
	public String getCheckBoatLength() {
		return checkBoatLength;
	}

	public void setCheckBoatLength(String checkBoatLength) {
		this.checkBoatLength = checkBoatLength;
	}

	@Column(name = "CHECK_BOAT_WIDTH")
	public String getCheckBoatWidth() {
		return checkBoatWidth;
	}

	public void setCheckBoatWidth(String checkBoatWidth) {
		this.checkBoatWidth = checkBoatWidth;
	}

	@Column(name = "CHECK_BOAT_DRAUGHT")
	public String getCheckBoatDraught() {
		return checkBoatDraught;
	}

	public void setCheckBoatDraught(String checkBoatDraught) {
		this.checkBoatDraught = checkBoatDraught;
	}

	// Starts true from the field initializer and has no form field, so only code changes it.
	@Transient
	public Boolean getCheckZeroLimit() {
		return checkZeroLimit;
	}

	public void setCheckZeroLimit(Boolean checkZeroLimit) {
		this.checkZeroLimit = checkZeroLimit;
	}

	@Transient
	public Boolean getAttachmentElectricity() {
		return attachmentElectricity;
	}

	public void setAttachmentElectricity(Boolean attachmentElectricity) {
		this.attachmentElectricity = attachmentElectricity;
	}

	@Transient
	public Long getAttachmentElectricityAmperage() {
		return attachmentElectricityAmperage;
	}

	public void setAttachmentElectricityAmperage(Long attachmentElectricityAmperage) {
		this.attachmentElectricityAmperage = attachmentElectricityAmperage;
	}

	@Transient
	public Long getAttachmentElectricityAmperageType() {
		return attachmentElectricityAmperageType;
	}

	public void setAttachmentElectricityAmperageType(Long attachmentElectricityAmperageType) {
		this.attachmentElectricityAmperageType = attachmentElectricityAmperageType;
	}

	@Transient
	public String getAttachmentElectricityPlugType() {
		return attachmentElectricityPlugType;
	}

	public void setAttachmentElectricityPlugType(String attachmentElectricityPlugType) {
		this.attachmentElectricityPlugType = attachmentElectricityPlugType;
	}

	@Transient
	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	@Transient
	public LocalDate getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	@Transient
	public Boolean getPresentOnGraphics() {
		return presentOnGraphics;
	}

	public void setPresentOnGraphics(Boolean presentOnGraphics) {
		this.presentOnGraphics = presentOnGraphics;
	}

	@Transient
	public Boolean getNotPresentOnGraphics() {
		return notPresentOnGraphics;
	}

	public void setNotPresentOnGraphics(Boolean notPresentOnGraphics) {
		this.notPresentOnGraphics = notPresentOnGraphics;
	}

	@Transient
	public Boolean getSetDefaultLocation() {
		return setDefaultLocation;
	}

	public void setSetDefaultLocation(Boolean setDefaultLocation) {
		this.setDefaultLocation = setDefaultLocation;
	}

	@Transient
	public BigDecimal getDolzinaMin() {
		return dolzinaMin;
	}

	public void setDolzinaMin(BigDecimal dolzinaMin) {
		this.dolzinaMin = dolzinaMin;
	}

	@Transient
	public BigDecimal getDolzinaMax() {
		return dolzinaMax;
	}

	public void setDolzinaMax(BigDecimal dolzinaMax) {
		this.dolzinaMax = dolzinaMax;
	}

	@Transient
	public BigDecimal getSirinaMin() {
		return sirinaMin;
	}

	public void setSirinaMin(BigDecimal sirinaMin) {
		this.sirinaMin = sirinaMin;
	}

	@Transient
	public BigDecimal getGlobinaMin() {
		return globinaMin;
	}

	public void setGlobinaMin(BigDecimal globinaMin) {
		this.globinaMin = globinaMin;
	}

	@Transient
	public BigDecimal getSurfaceMin() {
		return surfaceMin;
	}

	public void setSurfaceMin(BigDecimal surfaceMin) {
		this.surfaceMin = surfaceMin;
	}

	@Transient
	public BigDecimal getSurfaceMax() {
		return surfaceMax;
	}

	public void setSurfaceMax(BigDecimal surfaceMax) {
		this.surfaceMax = surfaceMax;
	}

	@Transient
	public String getAttachmentsAmperages() {
		return attachmentsAmperages;
	}

	public void setAttachmentsAmperages(String attachmentsAmperages) {
		this.attachmentsAmperages = attachmentsAmperages;
	}

	@Transient
	public Boolean getActiveSublease() {
		return activeSublease;
	}

	public void setActiveSublease(Boolean activeSublease) {
		this.activeSublease = activeSublease;
	}

	@Transient
	public Boolean getMeterPresent() {
		return meterPresent;
	}

	public void setMeterPresent(Boolean meterPresent) {
		this.meterPresent = meterPresent;
	}

	@Transient
	public String getMaintenanceComment() {
		return maintenanceComment;
	}

	public void setMaintenanceComment(String maintenanceComment) {
		this.maintenanceComment = maintenanceComment;
	}

	@Transient
	public String getCalculationKat() {
		return calculationKat;
	}

	public void setCalculationKat(String calculationKat) {
		this.calculationKat = calculationKat;
	}

	@Transient
	public String getCalculationVrsta() {
		return calculationVrsta;
	}

	public void setCalculationVrsta(String calculationVrsta) {
		this.calculationVrsta = calculationVrsta;
	}

	@Transient
	public Long getNnprikljIdSelect() {
		return nnprikljIdSelect;
	}

	public void setNnprikljIdSelect(Long nnprikljIdSelect) {
		this.nnprikljIdSelect = nnprikljIdSelect;
	}

	@Transient
	public List<Nnpriklj> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<Nnpriklj> attachments) {
		this.attachments = attachments;
	}

	@Transient
	public String getBerthTypeDesc() {
		return berthTypeDesc;
	}

	public void setBerthTypeDesc(String berthTypeDesc) {
		this.berthTypeDesc = berthTypeDesc;
	}

	@Transient
	public Boolean getMaintenanceFilter() {
		return maintenanceFilter;
	}

	public void setMaintenanceFilter(Boolean maintenanceFilter) {
		this.maintenanceFilter = maintenanceFilter;
	}

	@Transient
	public LocalDate getMaintenanceFrom() {
		return maintenanceFrom;
	}

	public void setMaintenanceFrom(LocalDate maintenanceFrom) {
		this.maintenanceFrom = maintenanceFrom;
	}

	@Transient
	public LocalDate getMaintenanceTo() {
		return maintenanceTo;
	}

	public void setMaintenanceTo(LocalDate maintenanceTo) {
		this.maintenanceTo = maintenanceTo;
	}

	// Derived on each read: the stored namePlacing code is looked up in
	// BerthNamePlacingType.getAvailableTypes(null) via Utils.getNameValueDataDescriptionFromCode.
	// The two other placing descriptions below work the same way with their own type lists.
	@Transient
	public String getNamePlacingDesc() {
		return Utils.getNameValueDataDescriptionFromCode(BerthNamePlacingType.getAvailableTypes(null), namePlacing);
	}

	// The stored namePlacingDesc field is not read by the getter above, so a value set here does
	// not change what the table shows.
	public void setNamePlacingDesc(String namePlacingDesc) {
		this.namePlacingDesc = namePlacingDesc;
	}

	@Transient
	public String getBoatGroupPlacingDesc() {
		return Utils.getNameValueDataDescriptionFromCode(BoatGroupPlacingType.getAvailableTypes(null), boatGroupPlacing);
	}

	public void setBoatGroupPlacingDesc(String boatGroupPlacingDesc) {
		this.boatGroupPlacingDesc = boatGroupPlacingDesc;
	}

	@Transient
	public String getBoatPlacingDesc() {
		return Utils.getNameValueDataDescriptionFromCode(BoatPlacingType.getAvailableTypes(null), boatPlacing);
	}

	public void setBoatPlacingDesc(String boatPlacingDesc) {
		this.boatPlacingDesc = boatPlacingDesc;
	}

	@Transient
	public Boolean getFilterByUserLocations() {
		return filterByUserLocations;
	}

	public void setFilterByUserLocations(Boolean filterByUserLocations) {
		this.filterByUserLocations = filterByUserLocations;
	}

	@Transient
	public Boolean getOnlineBooking() {
		return onlineBooking;
	}

	public void setOnlineBooking(Boolean onlineBooking) {
		this.onlineBooking = onlineBooking;
	}

	// Length times width through NumberUtils.multiply, computed on each read and not stored.
	// Example: dolzina 12 and sirina 4 give 48.
	@Transient
	public BigDecimal getArea() {
		return NumberUtils.multiply(dolzina, sirina);
	}

	// Returns dolzina through NumberUtils.zeroIfNull, unlike getDolzina, which returns the raw
	// field.
	@Transient
	public BigDecimal getLength() {
		return NumberUtils.zeroIfNull(dolzina);
	}

	@Transient
	public BigDecimal getSurfaceZeroIfNull() {
		return NumberUtils.zeroIfNull(surface);
	}

	// ValueNameRetrievable pairs the database id as value with the berth mark as name;
	// getInternalDesc returns the same mark.
	@Transient
	@Override
	public Object getValue() {
		return idPrivez;
	}
	
	@Transient
	@Override
	public String getName() {
		return nPriveza;
	}
	
	@Transient
	@Override
	public String getInternalDesc() {
		return nPriveza;
	}
	
	// Converts the active text through StringUtils.getBoolFromEngStr; @Transient keeps this
	// is-getter from being mapped as a second column.
	@Transient
	public boolean isActiveStatus() {
		return StringUtils.getBoolFromEngStr(active);
	}

	// Resolves the stored objekt code to an NnobjektObjectType through fromCode on each call.
	@Transient
	public NnobjektObjectType getNnobjektObjectType() {
		return NnobjektObjectType.fromCode(objekt);
	}

	// Builds an unsaved instance to use only as filter criteria for one pier. It sets kategorija,
	// the LEFT_RIGHT_MIXED_ASC dock sort by its enum name, and dockwalk Y. active is already Y
	// from the constructor, and checkDimensions, checkZeroLimit and setDefaultLocation are true
	// from their initializers.
	@Transient
	public static Nnprivez createBerthFilterDataForDockWalk(String kategorija) {
		Nnprivez nnprivezFilterData = new Nnprivez();
		nnprivezFilterData.setKategorija(kategorija);
		nnprivezFilterData.setBerthOnDockSort(BerthOnDockSortType.LEFT_RIGHT_MIXED_ASC.name());
		nnprivezFilterData.setDockwalk(YesNoKey.YES.engVal());
		return nnprivezFilterData;
	}

}
