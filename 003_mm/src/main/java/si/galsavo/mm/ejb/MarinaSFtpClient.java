package si.galsavo.mm.ejb;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.ConfigUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.sftp.SFtpSession;

/**
 * Fetches the bank's statement files from its SFTP server. The server and the account come from
 * config.properties (cba.sftp.host, port, username, password and directory), beside the bank's
 * other properties. A server that cannot be read gives no files, so the import finds nothing new.
 */
@Stateless
@LocalBean
public class MarinaSFtpClient implements MarinaSFtpClientLocal {

	private static final String PROPERTY_PREFIX = "cba.sftp.";
	private static final int DEFAULT_PORT = 22;

	@Override
	public List<FileByteData> getFilesFromSFtpServer() {
		List<FileByteData> files = new ArrayList<>();
		String host = ConfigUtils.getProperty(PROPERTY_PREFIX + "host", "");
		if (StringUtils.isBlank(host)) {
			Logger.log("SFTP: no host in " + PROPERTY_PREFIX + "host");
			return files;
		}
		Integer port = StringUtils.getIntegerFromStr(ConfigUtils.getProperty(PROPERTY_PREFIX + "port", String.valueOf(DEFAULT_PORT)));
		String directory = ConfigUtils.getProperty(PROPERTY_PREFIX + "directory", ".");
		try (SFtpSession session = new SFtpSession(host, Objects.isNull(port) ? DEFAULT_PORT : port, ConfigUtils.getProperty(PROPERTY_PREFIX + "username", ""),
				ConfigUtils.getProperty(PROPERTY_PREFIX + "password", ""))) {
			for (String fileName : session.list(directory)) {
				files.add(new FileByteData(fileName, session.get(directory, fileName)));
			}
		} catch (Exception e) {
			Logger.log(e);
		}
		return files;
	}
}
