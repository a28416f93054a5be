package si.galsavo.common.data;

public class BasicResponse {
}
