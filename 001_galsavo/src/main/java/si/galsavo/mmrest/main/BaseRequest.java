package si.galsavo.mmrest.main;

/**
 * A call of the command bus (/marina/post): the command's name and its parameters as JSON
 * (MarinaRestData). The names are written as the callers send them.
 */
public class BaseRequest {

	public String Command;
	public String JsonData;

	public String getCommand() {
		return Command;
	}

	public String getJsonData() {
		return JsonData;
	}
}
