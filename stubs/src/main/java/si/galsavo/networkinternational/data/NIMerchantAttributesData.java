// Stand-in for NIMerchantAttributesData
package si.galsavo.networkinternational.data;

public class NIMerchantAttributesData {
}
