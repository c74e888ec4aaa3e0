package com.solvirix.pivot.sample;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The sample star schema (sales.sql in an in-memory HSQLDB) and its Mondrian schema (Sales.xml),
 * used by the example, the tests and the XMLA launcher.
 */
public final class SampleData {

  public static final String URL = "jdbc:hsqldb:mem:pivot";
  public static final String DRIVER = "org.hsqldb.jdbc.JDBCDriver";
  private static boolean created;

  private SampleData() {
  }

  /** Loads sales.sql into the in-memory database once and returns its JDBC url. */
  public static synchronized String createDatabase() {
    if (!created) {
      try (InputStream in = SampleData.class.getResourceAsStream("sales.sql");
          Connection c = DriverManager.getConnection(URL, "SA", "");
          Statement s = c.createStatement()) {
        for (String sql : new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?m)^--.*$", "").split(";\\s*(\n|$)")) {
          if (!sql.isBlank()) {
            s.execute(sql);
          }
        }
        created = true;
      } catch (IOException | SQLException e) {
        throw new IllegalStateException("Cannot create the sample database", e);
      }
    }
    return URL;
  }

  /** The URL of the Mondrian schema file Sales.xml. */
  public static String catalogUrl() {
    return SampleData.class.getResource("Sales.xml").toString();
  }

  /** The Mondrian connect string of the sample (creates the database first). */
  public static String connectString() {
    return "Provider=mondrian;Jdbc=" + createDatabase() + ";JdbcUser=SA;JdbcPassword=;Catalog=" + catalogUrl()
        + ";JdbcDrivers=" + DRIVER;
  }
}
