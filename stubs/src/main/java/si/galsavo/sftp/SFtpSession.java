// Stand-in for an SFTP client library: serves the files of a host that is this machine from its own file system and refuses any other host.
package si.galsavo.sftp;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class SFtpSession implements AutoCloseable {

	private final String host;

	public SFtpSession(String host, int port, String username, String password) throws IOException {
		InetAddress address = InetAddress.getByName(host);
		if (!address.isLoopbackAddress() && !address.isAnyLocalAddress()) {
			throw new IOException("SFTP host " + host + ":" + port + " cannot be reached without an SFTP transport");
		}
		this.host = host;
	}

	/** The names of the regular files in the directory, in name order. */
	public List<String> list(String directory) throws IOException {
		try (Stream<Path> files = Files.list(Paths.get(directory))) {
			return files.filter(Files::isRegularFile).map(file -> file.getFileName().toString()).sorted().collect(Collectors.toList());
		}
	}

	public byte[] get(String directory, String fileName) throws IOException {
		return Files.readAllBytes(Paths.get(directory, fileName));
	}

	public String getHost() {
		return host;
	}

	@Override
	public void close() {
	}
}
