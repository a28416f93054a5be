package si.galsavo.common.messages;

public class Translations {
}
