package si.galsavo.mm.utils.data;

import java.io.File;
import java.io.Serializable;

public class CodaParamData implements Serializable {

	private static final long serialVersionUID = 1L;

	private File codaFile;
	/**
	 * True takes the entry date of a movement as its transaction date, false its value date.
	 */
	private boolean transactionEntryDate;

	public CodaParamData(File codaFile) {
		this.codaFile = codaFile;
	}

	public File getCodaFile() {
		return codaFile;
	}

	public boolean isTransactionEntryDate() {
		return transactionEntryDate;
	}

	public void setTransactionEntryDate(boolean transactionEntryDate) {
		this.transactionEntryDate = transactionEntryDate;
	}

}
