/*
 * Stand-in XMLA host for the example and the tests: not part of the component. It runs Mondrian's own
 * XMLA servlet (mondrian.xmla.impl.MondrianXmlaServlet) in an embedded Jetty on 127.0.0.1 and serves the
 * sample schema (com/solvirix/pivot/sample) in two catalogs; XmlaConnection uses the first one the server lists.
 * Usage: XmlaServerLauncher <port>   (endpoint http://127.0.0.1:<port>/xmla)
 */
package com.solvirix.pivot.stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import com.solvirix.pivot.sample.SampleData;

import mondrian.xmla.impl.MondrianXmlaServlet;

public final class XmlaServerLauncher {

  private XmlaServerLauncher() {
  }

  public static void main(String[] args) throws Exception {
    Server server = start(Integer.parseInt(args[0]));
    System.out.println("XMLA endpoint: " + url(server));
    server.join();
  }

  /** The XMLA endpoint URL of a started server. */
  public static String url(Server server) {
    return "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/xmla";
  }

  /** Starts the XMLA servlet on 127.0.0.1:port (0 picks a free port) over the sample database. */
  public static Server start(int port) throws Exception {
    String catalog = SampleData.catalogUrl();
    String dataSources = "<?xml version=\"1.0\"?>\n<DataSources>\n<DataSource>\n"
        + "<DataSourceName>Provider=Mondrian;DataSource=Pivot;</DataSourceName>\n"
        + "<DataSourceDescription>Pivot sample data</DataSourceDescription>\n"
        + "<URL>http://127.0.0.1:" + port + "/xmla</URL>\n"
        + "<DataSourceInfo>Provider=mondrian;Jdbc=" + SampleData.createDatabase() + ";JdbcUser=SA;JdbcPassword=;JdbcDrivers="
        + SampleData.DRIVER + "</DataSourceInfo>\n"
        + "<ProviderName>Mondrian</ProviderName>\n<ProviderType>MDP</ProviderType>\n"
        + "<AuthenticationMode>Unauthenticated</AuthenticationMode>\n<Catalogs>\n"
        + "<Catalog name=\"Sample\"><Definition>" + catalog + "</Definition></Catalog>\n"
        + "<Catalog name=\"Sales\"><Definition>" + catalog + "</Definition></Catalog>\n"
        + "</Catalogs>\n</DataSource>\n</DataSources>\n";
    File file = File.createTempFile("datasources", ".xml");
    file.deleteOnExit();
    Files.write(file.toPath(), dataSources.getBytes(StandardCharsets.UTF_8));

    Server server = new Server();
    ServerConnector connector = new ServerConnector(server);
    connector.setHost("127.0.0.1");
    connector.setPort(port);
    server.addConnector(connector);
    ServletContextHandler context = new ServletContextHandler();
    context.setContextPath("/");
    ServletHolder holder = new ServletHolder(new MondrianXmlaServlet());
    holder.setInitParameter("DataSourcesConfig", file.toURI().toString());
    holder.setInitOrder(1);
    context.addServlet(holder, "/xmla");
    server.setHandler(context);
    server.start();
    return server;
  }
}
