/*
 * Runs MDX in process on Mondrian: isLoaded opens the connection from the connect string, and
 * execute parses each query on it and wraps the Mondrian result in an OlapResult. A running flag,
 * with a state change fired when it is set and cleared, drives isRunning and isEnabled; isEnabled
 * stays false until isLoaded has been called.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.AbstractQueryEngine;
import com.solvirix.pivot.QueryException;
import com.solvirix.pivot.olap.MyQuery;
import com.solvirix.pivot.olap.MyResult;

import mondrian.olap.Connection;
import mondrian.olap.DriverManager;
import mondrian.olap.MondrianException;
import mondrian.olap.Query;
import mondrian.olap.QueryCanceledException;

/**
 * The query engine that runs MDX in process on Mondrian.
 */
public class MondrianQueryEngine extends AbstractQueryEngine {

  private final String connectString;
  private Connection connection = null;
  private volatile boolean running = false;

  /** @param connectString a Mondrian connect string: Provider=mondrian;Jdbc=...;Catalog=...;JdbcDrivers=... */
  public MondrianQueryEngine(String connectString) {
    this.connectString = connectString;
  }

  @Override
  public boolean isLoaded() {
    // Every call opens a fresh connection and replaces the stored one; execute needs it set first.
    connection = DriverManager.getConnection(connectString, null);
    return true;
  }

  @Override
  public MyQuery createQuery(String query) throws QueryException {
    return new OlapQuery(query, this);
  }

  @Override
  public MyResult execute(MyQuery query) throws QueryException {
    running = true;
    fireStateChanged();
    try {
      Query mdx = connection.parseQuery(query.getMdx());
      return OlapResult.create(connection.execute(mdx), query);
    } catch (QueryCanceledException e) {
      QueryException qe = new QueryException(e);
      // Marked cancelled so callers can tell a cancellation from a failure.
      qe.setCancelled(true);
      throw qe;
    } catch (MondrianException e) {
      throw new QueryException(e);
    } finally {
      running = false;
      fireStateChanged();
    }
  }

  @Override
  public boolean isRunning() {
    return running;
  }

  @Override
  public boolean isEnabled() {
    return connection != null && !running;
  }
}
