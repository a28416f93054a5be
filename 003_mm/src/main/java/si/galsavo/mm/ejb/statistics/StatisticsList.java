package si.galsavo.mm.ejb.statistics;

public class StatisticsList {
}
