/*
 * Provides schema lookups over the members and measures the connection returns. The constructor
 * loads every member through the shared context and sets aside the level-0 members of each
 * hierarchy as its root members. It also marks each measure as expanded and flags the measure's
 * dimension as holding measures. Level, child and name lookups scan the context's full member list
 * rather than an index.
 */
package com.solvirix.pivot.olap.xmla;

import com.solvirix.pivot.olap.MyDimension;
import com.solvirix.pivot.olap.MyHierarchy;
import com.solvirix.pivot.olap.MyMember;
import com.solvirix.pivot.olap.MySchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

public class XmlaSchema implements MySchema
{
	XmlaResultContext owner = null;
	MyDimension[] dimensions = null;
	HashMap<MyHierarchy,MyMember[]> membersByHierarchy = null;

	protected XmlaSchema(XmlaResultContext owner)
	{
		this.owner = owner;
		membersByHierarchy = new HashMap<MyHierarchy,MyMember[]>();
		loadMembers();
	}


	private void loadMembers()
	{
		final ArrayList members = owner.getConnection().getMembers();

		//load members
		XmlaMember[] memberArray = new XmlaMember[members.size()];
		HashMap memberHash = new HashMap();

		for (int i = 0, m = members.size(); i < m; i++)
		{
			Properties properties = (Properties) members.get(i);
			// The lookup name falls back from unique name to caption to name when a property is
			// missing.
			String uname = properties.getProperty("MEMBER_UNIQUE_NAME", properties.getProperty("MEMBER_CAPTION", properties.getProperty("MEMBER_NAME")));
			XmlaMember member = (XmlaMember) owner.getMember(uname);
			memberArray[i] = member;
			member.loadProperties(properties);

			// Only level-0 members are grouped as root members, keyed by the hierarchy object the
			// context returns for their hierarchy unique name.
			if (member.getLevelNumber() == 0)
			{
				ArrayList hierarchyMembers = (ArrayList) memberHash.get(owner.getHierarchy(member.getHierarchyUniqueName()));
				if (hierarchyMembers == null)
				{
					hierarchyMembers = new ArrayList();
					memberHash.put(owner.getHierarchy(member.getHierarchyUniqueName()), hierarchyMembers);
				}
				hierarchyMembers.add(member);
				
			}
		}

		// Converts each hierarchy's list into the array form that getRootMembers returns.
		for (Iterator hierarchyMemberIter = memberHash.entrySet().iterator(); hierarchyMemberIter.hasNext();)
		{
			Map.Entry entry = (Map.Entry) hierarchyMemberIter.next();
			ArrayList hierarchyMembers = (ArrayList) entry.getValue();
			MyMember[] hierarchyMembersArray = (MyMember[]) hierarchyMembers.toArray(new MyMember[hierarchyMembers.size()]);
			membersByHierarchy.put((MyHierarchy) entry.getKey(), hierarchyMembersArray);
		}
		
		final ArrayList measures = owner.getConnection().getMeasures();
		for (int i = 0, m = measures.size(); i < m; i++)
		{
			Properties properties = (Properties) measures.get(i);
			String uname = properties.getProperty("MEASURE_UNIQUE_NAME", properties.getProperty("MEASURE_CAPTION", properties.getProperty("MEASURE_NAME")));
			XmlaMember measure = (XmlaMember) owner.getMember(uname);
			// Each measure is marked expanded and its dimension is flagged as the measures
			// dimension.
			measure.setExpanded(true);
			((XmlaDimension)measure.getDimension()).setMeasures(true);
		}
		
	}

	@Override
	public MyDimension[] getDimensions()
	{
		// Dimensions are resolved once and then cached. The lookup goes through the result's query
		// cube, so it must not run before XmlaResult has built its query, which happens after this
		// schema is constructed.
		if (dimensions == null)
		{
			String[] dimensionNames = owner.getConnection().getDimensionNames((XmlaCube) owner.getResult().getQuery().getCube());
			dimensions = new MyDimension[dimensionNames.length];

			for (int i = 0; i < dimensions.length; i++)
			{
				dimensions[i] = owner.getDimension(dimensionNames[i]);
			}
		}

		return dimensions;
	}
	
	@Override
	public MyMember[] getCalculatedMembers(MyHierarchy hierarchy)
	{
		// Always returns an empty array, so no calculated members are reported.
		return new MyMember[0];
	}

	@Override
	public DataSource getDataSource()
	{
		return null;
	}

	@Override
	public MyMember[] getRootMembers(MyHierarchy hierarchy)
	{
		// Returns null for a hierarchy with no level-0 members.
		return membersByHierarchy.get(hierarchy);
	}

	@Override
	public MyMember[] getLevelMembers(String fullName)
	{
		int dotPosition = fullName.indexOf('.');
		String fullName1Part = null; //<Hierarchy>.[(All)]
		String fullName2Part = fullName; //<Hierarchy>.<LevelUniqueName>
		// A name without a dot is treated as a hierarchy. For example, [Date] collects members of
		// level [Date].[(All)] first, then those of level [Date].[Date]. A dotted name matches
		// only that exact level unique name.
		if (dotPosition == -1)
		{
			fullName1Part = fullName+".[(All)]"; //(All)
			fullName2Part = fullName+'.'+fullName; //Date.Date
		}

		ArrayList levelMembers = new ArrayList();

		MyMember[] members = owner.getMembers();

		if (fullName1Part != null)
		{
   			for (MyMember memberEntry : members)
   			{
   				XmlaMember member = (XmlaMember) memberEntry;
   				if (fullName1Part.equals(member.getLevelUniqueName()))
   					levelMembers.add(member);
   			}
		}

		for (MyMember memberEntry : members)
		{
			XmlaMember member = (XmlaMember) memberEntry;
    		if (fullName2Part.equals(member.getLevelUniqueName()))
    			levelMembers.add(member);
		}
		
		return (MyMember[]) levelMembers.toArray(new MyMember[levelMembers.size()]);
	}

	@Override
	public MyMember[] getChildMembers(MyMember parentMember)
	{
		ArrayList chidMemberList = new ArrayList();

		MyMember[] members = owner.getMembers();

		for (MyMember memberEntry : members)
		{
			XmlaMember member = (XmlaMember) memberEntry;
			// Linear scan over all members. parentMember must be non-null because equals is called
			// on it.
			if (parentMember.equals(member.getParentMember()))
				chidMemberList.add(member);
		}
		
		return (MyMember[]) chidMemberList.toArray(new MyMember[chidMemberList.size()]);
	}
	
	@Override
	public boolean isDrillable(MyMember currentMember)
	{
		// Drillability depends only on whether the member reports children.
		return currentMember.hasChildren();
	}
	
	@Override
	public MyMember getMemberByName(String uniqueName)
	{
		return owner.getMember(uniqueName);
	}
}
