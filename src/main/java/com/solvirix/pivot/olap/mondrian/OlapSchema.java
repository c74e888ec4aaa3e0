/*
 * Answers MySchema lookups against a Mondrian SchemaReader, converting each Mondrian member or
 * dimension it returns through the shared OlapContext. Incoming MyHierarchy and MyMember arguments
 * are cast to OlapHierarchy and OlapMember to reach the underlying Mondrian objects, so they must
 * come from this adapter layer. Dimension listing and level lookup read the cube from the
 * context's result rather than from the reader.
 */
package com.solvirix.pivot.olap.mondrian;

import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyHierarchy;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MySchema;

import java.util.LinkedHashSet;
import java.util.List;

import javax.sql.DataSource;

import mondrian.olap.Dimension;
import mondrian.olap.Hierarchy;
import mondrian.olap.Id;
import mondrian.olap.Level;
import mondrian.olap.Member;
import mondrian.olap.SchemaReader;

public class OlapSchema implements MySchema {
  private OlapContext context=null;
  private SchemaReader reader=null;

  public OlapSchema(SchemaReader reader, OlapContext context) {
    this.context = context;
    this.reader = reader;
  }

  @Override
  public MyMember[] getCalculatedMembers(MyHierarchy hierarchy) {
    List<Member> cmembs = reader.getCalculatedMembers(((OlapHierarchy)hierarchy).getHierarchy());
    MyMember[] cmembers = new MyMember[cmembs.size()];
    for (int i = 0; i < cmembers.length; i++) {
      // wrap member
      cmembers[i] = context.wrapMember(cmembs.get(i));
    }
    return cmembers;
  }

  @Override
  public DataSource getDataSource() {
    return reader.getDataSource();
  }

  @Override
  public MyMember[] getRootMembers(MyHierarchy hierarchy) {
    List<Member> nmembs = reader.getHierarchyRootMembers(((OlapHierarchy) hierarchy).getHierarchy());
    // LinkedHashSet keeps the reader's order while dropping wrapped members that compare equal, so
    // the array may be shorter than the reader's list.
    LinkedHashSet<MyMember> nodeSet = new LinkedHashSet<MyMember>();
    for (Member member : nmembs) {
      nodeSet.add(context.wrapMember(member));
    }
    return nodeSet.toArray(new MyMember[nodeSet.size()]);
  }

  @Override
  public MyMember[] getChildMembers(MyMember member) {
    List<Member> nmembs = reader.getMemberChildren(((OlapMember) member).getMember());
    LinkedHashSet<MyMember> nodeSet = new LinkedHashSet<MyMember>();
    for (Member member1 : nmembs) {
      nodeSet.add(context.wrapMember(member1));
    }
    return nodeSet.toArray(new MyMember[nodeSet.size()]);
  }

  @Override
  public boolean isDrillable(MyMember member) {
    return reader.isDrillable(((OlapMember)member).getMember());
  }

  @Override
  public MyDimension[] getDimensions() {
    Dimension[] dims = context.getResult().getQuery().getCube().getDimensions();
    MyDimension[] myDims = new MyDimension[dims.length];
    for (int i = 0; i < dims.length; i++) {
      // wrap each dimension
      myDims[i] = context.wrapDimension(dims[i]);
    }
    return myDims;
  }

  @Override
  public MyMember[] getLevelMembers(String caption) {
    Level level = findLevel(caption);
    List<Member> members = reader.getLevelMembers(level,true);
    MyMember[] myMembers = new MyMember[members.size()];
    for (int i = 0; i < members.size(); i++) {
      // wrap member
      myMembers[i] = context.wrapMember(members.get(i));
    }
    return myMembers;
  }

  private Level findLevel(String unqName) {
    // For example, "[Time].[Year]" splits into "[Time]" and "[Year]". The first segment must equal
    // a dimension's unique name, and the whole string is then compared with each level's unique
    // name.
    String[] levelNames = unqName.split("\\.");
    // split never returns null. An empty result only occurs for a string made of dots alone, and
    // the whole string is then used as the dimension name.
    if(levelNames == null || levelNames.length == 0) {
      levelNames = new String[1];
      levelNames[0] = unqName;
    }
    Dimension dim = null;
    Dimension[] dims = context.getResult().getQuery().getCube().getDimensions();
    for (Dimension dim1 : dims) {
      if(dim1.getUniqueName().equals(levelNames[0])) {
        dim = dim1;
        break;
      }
    }
    Hierarchy[] hiers = dim.getHierarchies();
    for(Hierarchy h:hiers) {
      Level[] levels = h.getLevels();
      for(Level l:levels) {
        // an "all" level also matches by the name of its parent
        if(l.getUniqueName().equals(unqName) || l.isAll() && l.getUniqueName().substring(0,l.getUniqueName().lastIndexOf('.')).equals(unqName)) {
          return l;
        }
      }
    }
    // Reached when no level of any hierarchy in that dimension matches.
    return null;
  }
  @Override
  public MyMember getMemberByName(String fullname) {
    // Each dot-separated segment must be bracketed: "[Store].[USA]" becomes the segments Store and
    // USA before the reader lookup.
    String names[] = fullname.split("\\.");
    for(int i=0; i<names.length; i++) {
      // strip the surrounding brackets
      names[i] = names[i].substring(1,names[i].length()-1);
    }
    Member member = reader.getMemberByUniqueName(Id.Segment.toList(names), false);
    return context.wrapMember(member);
  }
}
