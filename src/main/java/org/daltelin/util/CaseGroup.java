package org.daltelin.util;

/** Class to manage several groups relating to case names.  Every group has a display name
and a database name.
The class supports manipulation of a current group.

The instance data for objects of this class are the arrays of display and database names, and
the index of the current group.
*/
public class CaseGroup {
	String [] displayNames;
	String [] databaseNames;
	int currGroup;
	int numGroups;

/** Class constructor.  Provides the specifications of a group of names with their corresponding
database names and establishes an initially selected group.  If the initial group name is not
found in the group, then the first group in the list is made the current group.
@param groups A list of display and database group names.  These must be specified in pairs,
each display name followed by its database name.
@param initialName The initial name to be selected for the group.  If null, the first group
name in the list is selected.
*/
	public CaseGroup(String[] groups, String initialName) {
      int i, j;

      // An odd count only prints a warning; the trailing unpaired entry is dropped by the integer
      // division below.
      if ((groups.length/2)*2 != groups.length)
         System.err.println("Invalid argument list: odd number of entries.");
      numGroups = groups.length/2;
      displayNames = new String[numGroups];
      databaseNames = new String[numGroups];

      j = 0;
      for (i=0; i<numGroups; i++) {
         displayNames[i] = groups[j];
         j++;
         databaseNames[i] = groups[j];
         j++;
      }
      // An unknown or null initialName silently selects group 0; an empty groups array leaves no
      // valid index, and the getters then throw.
      currGroup = findGroupPosition(initialName);
	}  // end of CaseGroup constructor

/** Returns an array of the display (not database) names of the groups
@returns Array of display names.
*/
   public String[] getDisplayNames() {
      // Returns the internal array, so a caller changing it changes this group's names.
      return displayNames;
   }

/** Returns the current display group name
@returns Current group name
*/
   public String getCurrentName() {
      return displayNames[currGroup];
   }

/** Returns the current database group name
@returns database group name
*/
   public String getDatabaseName() {
      return databaseNames[currGroup];
   }

/** Sets the current case group name.  Whether the display name or the database name of the
group is input is irrelevant.  The identical group element is selected in both cases.
@returns true if the new case group is different from the group that was originally set as
current, false otherwise.
@param name The name to which the current group is to be set.
*/
   public boolean setCaseGroup(String name) {
      int pos;
      boolean isDifferent = false;

      // An unknown name maps to 0, so it switches to the first group and may report true rather
      // than failing.
      pos = findGroupPosition(name);
      if (pos != currGroup)
         isDifferent = true;
      currGroup = pos;
      return isDifferent;
   }

/** Retrieves the position of the specified group
@param groupName The database or display name of the group.
@returns The index of the specified group in the displayNames or databaseNames arrays.
If the specified name is not in either the display or the database names array, then
0 is returned.
*/
   private int findGroupPosition(String groupName) {
      int i;
      
      if (groupName==null)
         return 0;
      for (i=0; i<numGroups; i++) {
         // Display names are checked before database names at each index; with duplicates the
         // lowest index wins. A null entry in either array throws here.
         if (displayNames[i].equals(groupName) || databaseNames[i].equals(groupName))
            return i;
      }

      return 0;
   }
   
} // end of CaseGroup class
