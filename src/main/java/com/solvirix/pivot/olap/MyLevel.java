package com.solvirix.pivot.olap;

public interface MyLevel {
  public String getName();
  public String getUniqueName();

  /** A level of the given name and unique name. */
  static MyLevel of(String name, String uniqueName) {
    return new MyLevel() {
      public String getName() { return name; }
      public String getUniqueName() { return uniqueName; }
    };
  }
}
