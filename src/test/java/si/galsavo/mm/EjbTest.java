package si.galsavo.mm;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

import javax.ejb.Singleton;
import javax.ejb.Stateless;
import javax.persistence.Entity;
import javax.persistence.EntityManagerFactory;

import org.apache.openejb.jee.EjbJar;
import org.apache.openejb.jee.SingletonBean;
import org.apache.openejb.jee.StatelessBean;
import org.apache.openejb.jee.jpa.unit.PersistenceUnit;
import org.apache.openejb.testing.ApplicationComposers;
import org.apache.openejb.testing.Configuration;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.TestInstance;

import si.galsavo.mm.enums.Config;
import si.galsavo.mmrest.main.MarinaRest;
import si.galsavo.mmweb.data.EjbProxy;

/**
 * Runs the beans of the build as WildFly joins them: every session bean and entity that the build
 * compiled (the business layer and the two web modules), in an embedded EJB container, with
 * Hibernate on an in-memory H2 in Oracle mode. A test class extends it and gets its @EJB fields filled.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
public abstract class EjbTest {

	private ApplicationComposers composers;

	@javax.persistence.PersistenceUnit
	private EntityManagerFactory entityManagerFactory;

	@BeforeAll
	void startContainer() throws Exception {
		composers = new ApplicationComposers(this);
		composers.before(this);
		createViews();
	}

	/**
	 * The embedded container leaves out the persistence unit's load script, so the views are made
	 * here from the same views.sql, a statement a line as Hibernate reads it in WildFly.
	 */
	private void createViews() throws Exception {
		/* The unit creates its tables on first use; the views replace some of them. */
		entityManagerFactory.createEntityManager().close();
		try (Connection connection = DriverManager.getConnection(databaseUrl(), "sa", "");
				Statement statement = connection.createStatement()) {
			for (String line : new String(EjbTest.class.getResourceAsStream("/META-INF/views.sql").readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				line = line.trim();
				if (!line.isEmpty() && !line.startsWith("--")) {
					try {
						statement.execute(line.endsWith(";") ? line.substring(0, line.length() - 1) : line);
					} catch (SQLException e) {
						/* As in WildFly: a statement that fails is logged and the next one runs. */
						System.err.println(e.getMessage());
					}
				}
			}
		}
	}

	private String databaseUrl() {
		return "jdbc:h2:mem:" + getClass().getSimpleName() + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
	}

	@AfterAll
	void stopContainer() throws Exception {
		composers.after();
	}

	@org.apache.openejb.testing.Module
	public EjbJar beans() throws IOException {
		EjbJar jar = new EjbJar();
		/* EjbProxy finds the business beans under the business layer's module name in the EAR. */
		jar.setModuleName("MarinaMasterEJB");
		for (Class<?> c : buildClasses()) {
			if (c.isAnnotationPresent(Stateless.class)) {
				jar.addEnterpriseBean(new StatelessBean(c));
			} else if (c.isAnnotationPresent(Singleton.class)) {
				jar.addEnterpriseBean(new SingletonBean(c));
			}
		}
		return jar;
	}

	@org.apache.openejb.testing.Module
	public PersistenceUnit unit() throws IOException {
		PersistenceUnit unit = new PersistenceUnit("mm");
		unit.setProvider("org.hibernate.jpa.HibernatePersistenceProvider");
		unit.setJtaDataSource("marinaDS");
		unit.setExcludeUnlistedClasses(true);
		for (Class<?> c : buildClasses()) {
			if (c.isAnnotationPresent(Entity.class)) {
				unit.addClass(c);
			}
		}
		unit.setProperty("javax.persistence.schema-generation.database.action", "drop-and-create");
		unit.setProperty("hibernate.dialect", "si.galsavo.mm.util.H2OracleDialect");
		return unit;
	}

	@Configuration
	public Properties config() {
		Properties p = new Properties();
		p.put("marinaDS", "new://Resource?type=DataSource");
		p.put("marinaDS.JdbcDriver", "org.h2.Driver");
		p.put("marinaDS.JdbcUrl", databaseUrl());
		/* Hibernate must not reach for CDI while the container is still starting. */
		p.put("tomee.jpa.cdi", "false");
		return p;
	}

	private static List<Class<?>> buildClasses() throws IOException {
		List<Class<?>> classes = new ArrayList<>();
		/* The build output of each module, a folder or a jar, found by one of its classes. */
		for (Class<?> member : List.of(Config.class, MarinaRest.class, EjbProxy.class)) {
			Path location;
			try {
				location = Paths.get(member.getProtectionDomain().getCodeSource().getLocation().toURI());
			} catch (URISyntaxException e) {
				throw new IllegalStateException(e);
			}
			try (FileSystem jar = Files.isDirectory(location) ? null : FileSystems.newFileSystem(location);
					Stream<Path> files = Files.walk(jar == null ? location : jar.getPath("/"))) {
				Path root = jar == null ? location : jar.getPath("/");
				files.map(f -> root.relativize(f).toString()).filter(f -> f.endsWith(".class") && !f.contains("$"))
						.map(f -> f.substring(0, f.length() - 6).replace('/', '.')).map(EjbTest::load).forEach(classes::add);
			}
		}
		return classes;
	}

	private static Class<?> load(String name) {
		try {
			return Class.forName(name, false, EjbTest.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
