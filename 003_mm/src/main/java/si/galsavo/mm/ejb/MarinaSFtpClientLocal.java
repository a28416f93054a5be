/*
 * Local view of MarinaSFtpClient, which returns the files listed in the configured SFTP directory
 * as FileByteData.
 */
package si.galsavo.mm.ejb;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;

@Local
public interface MarinaSFtpClientLocal {

	List<FileByteData> getFilesFromSFtpServer();
}
