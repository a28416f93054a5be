/*
 * Sends a file's bytes unchanged over a TCP socket to a network printer whose address comes from
 * settings. The address is split at its last colon into host and port. The socket connects with a
 * ten-second timeout, writes the data and is closed by try-with-resources. Failures are logged,
 * not thrown, so callers get no signal that printing failed.
 */
package si.galsavo.mm.ejb.sifranti;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class PrintDeviceEJB implements PrintDeviceEJBLocal {

	/**
	 * Port 9100 is the usual raw printing port and is also the fallback below.
	 */
	private static final String DEFAULT_ADDRESS = "localhost:9100";
	private static final int TIMEOUT_MS = 10000;

	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * The file goes raw to the device's network print port. Each device's "host:port" stands in the
	 * setting PrintDevice followed by its id; PrintDevice alone serves devices without their own.
	 */
	@Override
	public void printFileOnPrintDevice(MarinaProxy marinaProxy, Long idPrintDevice, FileByteData fileByteData) {
		// A missing id, file or byte array means nothing is sent and nothing is logged.
		if (Objects.isNull(idPrintDevice) || Objects.isNull(fileByteData) || Objects.isNull(fileByteData.getFileData())) {
			return;
		}
		String address = settingsEJB.getMarinaNastavitevDefault("PrintDevice" + idPrintDevice, settingsEJB.getMarinaNastavitevDefault("PrintDevice", DEFAULT_ADDRESS));
		// lastIndexOf splits off only the final part as the port. With no colon, or a colon in
		// first place, the whole text is the host.
		int colon = address.lastIndexOf(':');
		String host = colon > 0 ? address.substring(0, colon).trim() : address.trim();
		// A port that does not parse becomes null and falls back to 9100, e.g. "printer:abc".
		Long port = colon > 0 ? NumberUtils.getLongFromStringOrNull(address.substring(colon + 1).trim()) : null;
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, Objects.nonNull(port) ? port.intValue() : 9100), TIMEOUT_MS);
			OutputStream out = socket.getOutputStream();
			out.write(fileByteData.getFileData());
			out.flush();
		} catch (Exception e) {
			Logger.log("Printing " + fileByteData.getFilename() + " on device " + idPrintDevice + " at " + address + " failed: " + e.getMessage());
		}
	}
}
