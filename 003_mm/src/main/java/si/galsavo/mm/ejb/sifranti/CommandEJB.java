/*
 * Runs the operating-system commands linked to a timer: reads command ids from the timer, loads
 * each command and starts its command line as a process, waiting for each in turn.
 */
package si.galsavo.mm.ejb.sifranti;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Command;
import si.galsavo.mm.entities.TimerData;

@Stateless
@LocalBean
public class CommandEJB implements CommandEJBLocal {

	/**
	 * Upper bound on one command's run; commands run one after another, so a timer call can last
	 * this long for each command.
	 */
	private static final long COMMAND_TIMEOUT_MINUTES = 30;

	@PersistenceContext
	private EntityManager em;

	/**
	 * A command timer names its commands' ids in its internal description, separated by commas or
	 * semicolons; each command holds its command line in its own internal description. One failing
	 * command does not stop the others.
	 */
	@Override
	public void executeAllCommandsAssignedToTimer(TimerData timerData) {
		// Parts that are not numbers are dropped; for example "12; 15,x" gives the ids 12 and 15.
		List<Long> ids = Arrays.stream(StringUtils.emptyIfNull(timerData.getInternalDescription()).split("[,;]"))
			.map(String::trim).map(NumberUtils::getLongFromStringOrNull).filter(Objects::nonNull).collect(Collectors.toList());
		for (Long id : ids) {
			Command command = em.find(Command.class, id);
			if (Objects.nonNull(command) && StringUtils.isNotBlank(command.getInternalDescription())) {
				executeCommand(command.getInternalDescription().trim());
			}
		}
	}

	private void executeCommand(String commandLine) {
		try {
			// The line is split on whitespace and started without a shell, so quoted arguments
			// containing spaces are split as well; error output is merged into standard output.
			Process process = new ProcessBuilder(commandLine.split("\\s+")).redirectErrorStream(true).start();
			// A process still running after the timeout is destroyed and logged; a nonzero exit is
			// only logged and never thrown.
			if (!process.waitFor(COMMAND_TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
				process.destroy();
				Logger.log("Command timed out: " + commandLine);
			} else if (process.exitValue() != 0) {
				Logger.log("Command " + commandLine + " ended with " + process.exitValue());
			}
		} catch (Exception e) {
			// Any failure to start or wait is logged here, so the loop moves on to the next
			// command.
			Logger.log(e);
		}
	}
}
