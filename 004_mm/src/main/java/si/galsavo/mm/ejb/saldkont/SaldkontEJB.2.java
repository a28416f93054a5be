package si.galsavo.mm.ejb.saldkont;

import java.time.LocalDate;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.enums.NnvrsracType;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class SaldkontEJB implements SaldkontEJBLocal {

	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * Builds the JPQL text shared by the list and count queries, without ORDER BY so the caller
	 * can append sorting. count selects COUNT(S) instead of S. Every :name placeholder appended
	 * here must be bound by the caller under the same condition, or the query fails.
	 */
	private String createQueryStringWithoutSortCondition(MarinaProxy marinaProxy, VSaldkont saldkontFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(S) FROM VSaldkont S ");
		} else {
			queryBuilder.append("SELECT S FROM VSaldkont S ");
		}

		// This clause ends in OR and is followed by the non-null id check and then AND filters.
		// Because AND binds tighter than OR, rows with a non-zero idSaldkontEdit (at the given
		// location, if one is set) match regardless of the later AND conditions.
		String editFilter = Objects.nonNull(saldkontFilterData.getSaldkontNnlocationId()) ? "(S.idSaldkontEdit <> 0 AND S.saldkontNnlocationId = :saldkontNnlocationId) OR" : "S.idSaldkontEdit <> 0 OR";
		if(!saldkontFilterData.isShowEditInvoices()) {
			editFilter = "";
		}

        // Edit rows are added only when no customer is selected. With a customer id set, the edit
        // clause is dropped even if showEditInvoices is on.
        if(Objects.isNull(saldkontFilterData.getSaldkontIdKupca())) {
        	queryBuilder.append(new StringBuilder("WHERE ").append(editFilter).append(" S.saldkontIdSaldkont IS NOT NULL ").toString());
        } else {
        	queryBuilder.append("WHERE S.saldkontIdSaldkont IS NOT NULL ");
        }

		if(Objects.nonNull(saldkontFilterData.getSaldkontIdSaldkont())) {
            queryBuilder.append("AND S.saldkontIdSaldkont = :saldkontIdSaldkont ");
		}
        if(Objects.nonNull(saldkontFilterData.getSaldkontIdKupca())) {
            queryBuilder.append("AND S.saldkontIdKupca = :saldkontIdKupca ");
        }
        // doNotFilterByVesselId suppresses only this vessel condition. The separate
        // idPlovilaFilter below still applies.
        if(Objects.nonNull(saldkontFilterData.getSaldkontIdPlovila()) && !saldkontFilterData.isDoNotFilterByVesselId()) {
            queryBuilder.append("AND S.saldkontIdPlovila = :saldkontIdPlovila ");
        }
        if(Objects.nonNull(saldkontFilterData.getIdPlovilaFilter())) {
            queryBuilder.append("AND S.saldkontIdPlovila = :idPlovilaFilter ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontIdFbOrder())) {
            queryBuilder.append("AND S.saldkontIdFbOrder = :saldkontIdFbOrder ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontNcard())) {
            queryBuilder.append("AND S.saldkontNcard = :saldkontNcard ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontNRacuna())) {
            queryBuilder.append("AND UPPER(S.saldkontNRacuna) LIKE :saldkontNRacuna ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontNlistine())) {
            queryBuilder.append("AND UPPER(S.saldkontNlistine) LIKE :saldkontNlistine ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontBlagajna())) {
            queryBuilder.append("AND (S.saldkontIdExchange IS NULL OR S.saldkontBlagajna = :saldkontBlagajna) ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontKomentar())) {
            queryBuilder.append("AND UPPER(S.saldkontKomentar) LIKE :saldkontKomentar ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontSklic())) {
            queryBuilder.append("AND UPPER(S.saldkontSklic) = :saldkontSklic ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontDatum())) {
            queryBuilder.append("AND S.saldkontDatum = :saldkontDatum ");
        }
        // The period bounds are left out when an invoice number search is active with a number
        // given, so a number lookup is not limited by date.
        if(canAddPeriodFilter(saldkontFilterData, saldkontFilterData.getSaldkontDatumOd())) {
            queryBuilder.append("AND S.saldkontDatum >= :saldkontDatumOd ");
        }
        if(canAddPeriodFilter(saldkontFilterData, saldkontFilterData.getSaldkontDatumDo())) {
            queryBuilder.append("AND S.saldkontDatum <= :saldkontDatumDo ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontDatumValutacijeOd())) {
            queryBuilder.append("AND S.saldkontDatumValutacije >= :saldkontDatumValutacijeOd ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontDatumValutacijeDo())) {
            queryBuilder.append("AND S.saldkontDatumValutacije <= :saldkontDatumValutacijeDo ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontIdBatch())) {
            queryBuilder.append("AND S.saldkontIdBatch = :saldkontIdBatch ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontNnlocationId())) {
            queryBuilder.append("AND S.saldkontNnlocationId = :saldkontNnlocationId ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontNnfirmaId())) {
            queryBuilder.append("AND S.saldkontNnfirmaId = :saldkontNnfirmaId ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontSdkRnTip())) {
        	queryBuilder.append("AND S.saldkontSdkRnTip = :saldkontSdkRnTip ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getSaldkontSdkRnPl())) {
        	queryBuilder.append("AND S.saldkontSdkRnPl = :saldkontSdkRnPl ");
        }
        if(Objects.nonNull(saldkontFilterData.getOutstanding())) {
            queryBuilder.append("AND S.outstanding = :outstanding ");
        }
        if(Objects.nonNull(saldkontFilterData.getSaldkontZaPlacilo())) {
        	// Matching on the text of the amount lets the caller pass a LIKE pattern. For example,
        	// the pattern 12% matches 120 and 12.5.
        	if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterZaPlaciloAmountAsString())) {
	        	queryBuilder.append("AND CONCAT(S.saldkontZaPlacilo,'') LIKE :saldkontZaPlacilo ");
        	} else {
        		queryBuilder.append("AND S.saldkontZaPlacilo = :saldkontZaPlacilo ");
        	}
        }
        if(StringUtils.getBoolFromEngStr(saldkontFilterData.getRecInvHasClosedIssuedInv())) {
        	queryBuilder.append("AND S.recInvHasClosedIssuedInv = 'Y' ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getKupciNKk())) {
            queryBuilder.append("AND UPPER(S.kupciNKk) LIKE :kupciNKk ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getKupciIntCode())) {
            queryBuilder.append("AND UPPER(S.kupciIntCode) LIKE :kupciIntCode ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getKupciVrsta())) {
            queryBuilder.append("AND S.kupciVrsta = :kupciVrsta ");
        }
        if(StringUtils.getBoolFromEngStr(saldkontFilterData.getKupciSendEmails())) {
            queryBuilder.append("AND S.kupciSendEmails = 'Y' ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getPlovilaIme())) {
            queryBuilder.append("AND UPPER(S.plovilaIme) LIKE :plovilaIme ");
        }
        if(StringUtils.isNotBlank(saldkontFilterData.getOwner())) {
            queryBuilder.append("AND UPPER(S.owner) LIKE :owner ");
        }
        if(Utils.isNotNullOrEmpty(saldkontFilterData.getSaldkontIds())) {
			queryBuilder.append("AND S.saldkontIdSaldkont IN :saldkontIds ");
        }
        if(Utils.isNotNullOrEmpty(saldkontFilterData.getSaldkontIdsExclude())) {
			queryBuilder.append("AND S.saldkontIdSaldkont NOT IN :saldkontIdsExclude ");
        }
        // A non-empty list of invoice types takes precedence, and the single type value is then
        // ignored.
        if(!Utils.isNullOrEmpty(saldkontFilterData.getVrsteRacuna())) {
            queryBuilder.append("AND S.saldkontVrstaRacuna IN :vrsteRacuna ");
        } else if(!StringUtils.isBlank(saldkontFilterData.getSaldkontVrstaRacuna())) {
            queryBuilder.append("AND S.saldkontVrstaRacuna = :saldkontVrstaRacuna ");
        }
        if(Objects.nonNull(saldkontFilterData.getNknjizba())) {
            queryBuilder.append("AND S.saldkontVrstaRacuna = :saldkontVrstaRacuna ");
        }
        if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getExcludeReversedTransactions())) {
            queryBuilder.append("AND S.saldkontStorno IS NULL ");
        }
        if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getExcludeNegativeTransactions())) {
            queryBuilder.append("AND S.saldkontZaPlacilo >= 0 ");
        }
        if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getExcludeExportedTransactions())) {
        	queryBuilder.append("AND S.saldkontTransactionExportNr IS NULL ");
        }
		// Deposits are excluded only when no single document id is requested, so a document looked
		// up by id is returned even if it is a deposit. A missing deposit flag counts as 'N'.
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getExcludeDeposits())
				&& Objects.isNull(saldkontFilterData.getSaldkontIdSaldkont())) {
			queryBuilder.append("AND COALESCE(S.nknjizbaDeposit, 'N') <> 'Y' ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterDeposits())) {
			queryBuilder.append("AND COALESCE(S.nknjizbaDeposit, 'N') = 'Y' ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterPdfGenerated())) {
			queryBuilder.append("AND S.printDokIdPrintDok IS NOT NULL ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterOnlyPrintable())) {
            queryBuilder.append("AND (S.kupciSendEmails IS NULL OR S.kupciSendEmails = 'N') ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getInvoiceForClosing())) {
			// Invoice side for closing: a receivable 'R' with a non-negative amount, or a payment
			// 'P' with a negative amount. The payment filter below is the mirror image.
			queryBuilder.append("AND ( (S.saldkontSdkRnPl = 'R' AND S.saldkontZaPlacilo >= 0) OR (S.saldkontSdkRnPl = 'P' AND S.saldkontZaPlacilo < 0) )");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getPaymentForClosing())) {
			queryBuilder.append("AND ( (S.saldkontSdkRnPl = 'P' AND S.saldkontZaPlacilo >= 0) OR (S.saldkontSdkRnPl = 'R' AND S.saldkontZaPlacilo < 0) )");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterInvoices())) {
			if(saldkontFilterData.isShowPostInvoices() && !saldkontFilterData.isShowRegisterInvoices()) {
				// Post-only or register-only picks one type. Both flags on, or both off, picks
				// both. The type codes are inlined as quoted literals, not as parameters.
				queryBuilder.append("AND S.saldkontVrstaRacuna = ").append(new StringBuilder("\'").append(NnvrsracType.PO_POSTI.getCode()).append("\' ").toString());
			} else if(!saldkontFilterData.isShowPostInvoices() && saldkontFilterData.isShowRegisterInvoices()) {
				queryBuilder.append("AND S.saldkontVrstaRacuna = ").append(new StringBuilder("\'").append(NnvrsracType.BLAGAJNA.getCode()).append("\' ").toString());
			} else {
				queryBuilder.append("AND S.saldkontVrstaRacuna IN (").append(new StringBuilder("\'").append(NnvrsracType.BLAGAJNA.getCode()).append("\', ").toString());
				queryBuilder.append(new StringBuilder("\'").append(NnvrsracType.PO_POSTI.getCode()).append("\') ").toString());
			}
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getShowOpenDocuments())) {
			queryBuilder.append("AND (S.saldkontZaprto IS NULL OR S.saldkontZaprto = '0') ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getShowClosedDocuments())) {
			queryBuilder.append("AND S.saldkontZaprto = '1' ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getShowOnlyFbDocuments())) {
			queryBuilder.append("AND S.saldkontIdFbOrder IS NOT NULL ");
		}
		if(!StringUtils.isBlank(saldkontFilterData.getSaldkontLastnikObvescen())) {
			// Filtering by the "no" value also matches rows where the flag was never set (NULL).
			if(StringUtils.areTrimmedUpperStrEql(saldkontFilterData.getSaldkontLastnikObvescen(), YesNoKey.NO.sloVal())) {
				queryBuilder.append("AND (UPPER(S.saldkontLastnikObvescen) = :saldkontLastnikObvescen OR S.saldkontLastnikObvescen IS NULL) ");
			} else {
				queryBuilder.append("AND UPPER(S.saldkontLastnikObvescen) = :saldkontLastnikObvescen ");
			}
		}
		if(Objects.nonNull(saldkontFilterData.getMoneyIdVoucher())) {
			queryBuilder.append("AND S.saldkontIdExchange IN (SELECT M.idMenjave FROM Money M WHERE M.idVoucher = :moneyIdVoucher) ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterBoatsInMarina())) {
			queryBuilder.append("AND S.saldkontIdPlovila IN (SELECT P.idPlovila FROM Privezi P WHERE P.idPogodbe IS NULL) ");
		}
		if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterBoatsNotInMarina())) {
			queryBuilder.append("AND (S.saldkontIdPlovila IS NULL OR S.saldkontIdPlovila NOT IN (SELECT P.idPlovila FROM Privezi P WHERE P.idPogodbe IS NULL)) ");
		}
        // On the master portal, when the setting is on, only documents with the publish flag bound
        // to :printDokObjavi are listed.
        if(marinaProxy.isMarinaMasterPortal() && settingsEJB.isPortalShowOnlyPublishedInvoices(true)) {
            queryBuilder.append("AND S.printDokObjavi = :printDokObjavi ");
        }
		boolean filterCustomersWithCc = Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterCustomersWithCc());
		boolean filterCustomersWithDd = Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterCustomersWithDd());
		boolean filterCustomersWithNoCcOrDd = Utils.getPrimitiveFromBoolean(saldkontFilterData.getFilterCustomersWithNoCcOrDd());
		// The CC and DD filters combine with OR when both are set. The "no CC or DD" filter is
		// used only when neither of them is set, and requires the customer to be absent from both
		// subqueries. A customer counts as having CC only with an active, preferred card that has
		// a token. A customer counts as having DD only with a preferred account that has both
		// debit flags set.
		if(filterCustomersWithCc || filterCustomersWithDd || filterCustomersWithNoCcOrDd) {
			String customersWithCcMainQuery = "SELECT KCC.idKupca FROM KupciCreditCard KCC WHERE KCC.idKupca = S.saldkontIdKupca AND KCC.idCreditCardToken IS NOT NULL AND KCC.preferred = 'Y' AND KCC.active = 'Y'";
			String customersWithDdMainQuery = "SELECT RK.idLastnika FROM RacuniKupcev RK WHERE RK.idLastnika = S.saldkontIdKupca AND RK.directDebit = 'Y' AND RK.directDebitAuth = 'Y' AND RK.preferred = 'Y'";
			if(filterCustomersWithCc || filterCustomersWithDd) {
				String customersWithCcQuery = new StringBuilder("(S.saldkontIdKupca IN (").append(customersWithCcMainQuery).append(")) ").toString();
				String customersWithDdQuery = new StringBuilder("(S.saldkontIdKupca IN (").append(customersWithDdMainQuery).append(")) ").toString();
				if(filterCustomersWithCc && filterCustomersWithDd) {
					queryBuilder.append("AND (").append(customersWithCcQuery).append(" OR ").append(customersWithDdQuery).append(") ");
				} else if(filterCustomersWithCc) {
					queryBuilder.append("AND ").append(customersWithCcQuery);
				} else if(filterCustomersWithDd) {
					queryBuilder.append("AND ").append(customersWithDdQuery);
				}
			} else if(filterCustomersWithNoCcOrDd) {
				queryBuilder.append("AND (S.saldkontIdKupca NOT IN (").append(customersWithCcMainQuery).append(")) ");
				queryBuilder.append("AND (S.saldkontIdKupca NOT IN (").append(customersWithDdMainQuery).append(")) ");
			}
		}
		// In OR mode this condition is appended after all AND filters. Documents linked through
		// SaldkontZap to the given payment ids therefore match even when earlier AND conditions
		// fail.
		if(Utils.isNotNullOrEmpty(saldkontFilterData.getSaldkontZapIdPlSaldkontList())) {
			if(saldkontFilterData.getIsOrSaldkontZapIdPlSaldkontList()) {
				queryBuilder.append("OR (S.saldkontIdSaldkont IN (SELECT SZ.idSaldkont FROM SaldkontZap SZ WHERE SZ.idPlSaldkont IN :saldkontZapIdPlSaldkontList)) ");
			} else {
				queryBuilder.append("AND S.saldkontIdSaldkont IN (SELECT SZ.idSaldkont FROM SaldkontZap SZ WHERE SZ.idPlSaldkont IN :saldkontZapIdPlSaldkontList) ");
			}
		}
	// Drops every document of a customer who has any open issued receivable with a positive amount
	// whose value date is before today.
	if(Utils.getPrimitiveFromBoolean(saldkontFilterData.getOnlyOwnersWithNoOpenIssuedInvoice())) {
        queryBuilder.append(" AND S.saldkontIdKupca NOT IN (SELECT M.idKupca FROM Saldkont M WHERE M.idKupca = S.saldkontIdKupca AND M.sdkRnTip ");
        queryBuilder.append("= 'I'  AND M.sdkRnPl = 'R' AND M.zaprto = '0' AND M.zaPlacilo > 0 AND M.datumValutacije < TRUNC(SYSDATE)) ");
        }
        return queryBuilder.toString();
	}

	/**
	 * Date bounds apply only when the date is set and the filter is not a number search with a
	 * non-blank invoice number.
	 */
	private boolean canAddPeriodFilter(VSaldkont saldkontFilterData, LocalDate date) {
		if(Objects.nonNull(date)
				&& (!saldkontFilterData.getnRacunaSearch() || (saldkontFilterData.getnRacunaSearch() && StringUtils.isBlank(saldkontFilterData.getSaldkontNRacuna())))) {
			return true;
		}
		return false;
	}
}
