// Stand-in for MWTemplateTag
package si.galsavo.merchantwarrior.data.other;

public enum MWTemplateTag {
}
