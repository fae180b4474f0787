package org.daltelin.util;

import java.util.Calendar;

public class BIRGConstants{
    public static final String BIRG_VERSION = "4.1.3";
    public static final String COPYRIGHT_YEAR;
    private static final int MINIMUM_END_YEAR = 2008;
    
    static{
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        //if the machine running this program does not have a correct current year (too early), 
        // then set it to the minimum threshold year
        if (endYear < MINIMUM_END_YEAR)
            endYear = MINIMUM_END_YEAR;
        
        // Gives a fixed start year, a spaced hyphen, then the end year computed above.
        COPYRIGHT_YEAR = "2002 - "+endYear;
    }

    /**
     * True whenever the os.name property contains "Mac" anywhere, matched case-sensitively. It
     * must stay above INSTALL_DIR, which reads it during static initialization and would see false
     * if it were moved below.
     */
    public static final boolean IS_MAC = System.getProperty("os.name").
                                                                        indexOf("Mac") != -1;

    private static final String INSTALL_DIR_NAME = "DiagnosticPathfinder";
    /**
     * Root of the install paths. On a Mac it is the separator, the name and a separator, giving
     * /DiagnosticPathfinder/. Elsewhere a C: drive prefix is added, giving
     * C:\DiagnosticPathfinder\ on Windows. It ends with a separator, so the paths below append
     * their names directly.
     */
    public static final String INSTALL_DIR =
                            (IS_MAC ? "" : "C:")
                            +System.getProperty("file.separator")
                            +INSTALL_DIR_NAME
                            +System.getProperty("file.separator");

    /**
     * Like the other directories built here, it ends with the separator so that a file name can be
     * appended directly.
     */
    public static final String IMAGE_DIR = INSTALL_DIR+"Images"
                                                    +System.getProperty("file.separator");

    /** Directory containing html help files on the computer */
    public static final String HTML_FILE_DIR = 
                                INSTALL_DIR+"html_files"+System.getProperty("file.separator");
    /** Directory containing html help files with a prefix specifying the local computer.
    For use with setPage methods
    */
    public static final String HTML_FILE_DIR_NAME  = (IS_MAC ? "" : "C:")
                                                        +"/"
                                                        +INSTALL_DIR_NAME
                                                        +"/"
                                                        +"html_files"
                                                        + "/";
    /** Directory containing patient case databases */
    public static final String PATHFINDER_FOLDER_PATH =
                    INSTALL_DIR+"ISU_PATHFINDER_DATABASES"+System.getProperty("file.separator");

    //CASE EDITOR
    public static final String CASE_EDITOR_DIR =
                        INSTALL_DIR+"CaseEditor"+System.getProperty("file.separator");

    public static final String CASE_EDITOR_IMAGE_DIR = CASE_EDITOR_DIR+"Images"
                                                    +System.getProperty("file.separator");
    /**
     * Names a file called Images inside the case editor's Images directory, not the directory
     * itself.
     */
    public static final String IMAGE_LOOKUPS_FILE = CASE_EDITOR_IMAGE_DIR+"Images";

    //COURSE MANAGER
    public static final String COURSE_MANAGER_DIR =
                        INSTALL_DIR+System.getProperty("file.separator")+"CourseManager"
                                                    +System.getProperty("file.separator");
    public static final String MANAGE_COURSES_DIR =
                        INSTALL_DIR+System.getProperty("file.separator")+"ManageCourses"
                                                    +System.getProperty("file.separator");

    /**
     * Relative and always separated by '/', unlike the install-rooted paths, so it does not vary
     * by platform.
     */
    public static final String BUTTON_IMAGE_DIR = "ButtonImages/";

    /**
     * Files directly under the install root, with no extension added.
     */
    public static final String USERFILE = INSTALL_DIR+"UserList";
    public static final String LOOKUPS_FILE = INSTALL_DIR+"BIRGLookups";


  	/**
  	 * Plain identifiers for databases and their tables, not file paths.
  	 */
  	public static final String DATABASE_DP = "dp";
  	public static final String COURSE_LOOKUP_TABLE = "courses";
  	public static final String INSTITUTION_LOOKUP_TABLE = "institutions";
  	public static final String ROLES_LOOKUP_TABLE = "roles";
  	public static final String USERS_LOOKUP_TABLE = "users";
  	public static final String PERMISSIONS_LOOKUP_TABLE = "permissions";
    public static final String CASE_SET_DATA_TABLE = "casesetdata";

    public static final String DATABASE_CASE_LIBRARY = "library";
    public static final String ADJ_REF_INT_TABLE = "adjustedrefint";
    public static final String CASE_TABLE = "cases";
    public static final String CHART_TABLE = "chart";
    public static final String CHART_DATA_TABLE = "chartdata";
    public static final String COLUMN_HEADING_TABLE = "columnheading";
    public static final String COMMENTS_TABLE = "comments";
    public static final String EXPERT_PATH_TABLE = "expertlists";
    public static final String NEXT_DATA_ID_LOOKUP_TABLE = "nextdataidlookup";
    public static final String NO_REF_INT_TABLE = "norefint";
    public static final String EMBEDDED_PICTURE_TABLE = "picturedata";
    public static final String REF_INT_TABLE = "refint";
    public static final String REF_PHRASE_TABLE = "refphrase";
    public static final String TEXT_LINE_TABLE = "textline";
    public static final String DATABASE_USER_CASE_DATA = "dp_user_data";
    public static final String USER_CASE_DATA_TABLE = "usercasedata";
    public static final String DATA_ABNORM_TABLE = "dataabnorms";
    public static final String DIAGNOSTIC_PATH_TABLE = "problemlists";
    public static final String DATABASE_DATA_COLLECTION = "datacollection";
    public static final String INCORRECT_DAS_TABLE = "incorrectda";
    public static final String SYNONYMS_TABLE = "synonym";
    public static final String DATABASE_SHARE = "share";
    public static final String IMAGE_DATA_LOOKUP_TABLE = "lkimagedata";
    public static final String IMAGE_DATA_TABLE = "imagedata";
    public static final String IMAGE_TABLE = "images";

    public static final String ADMIN_ADDRESS = "support@helpdesk.example";

    /**
     * Permission codes 0 through 12 must stay distinct.
     */
    public static final int MOD_COURSE_SETTINGS = 0;
    public static final int MOD_COURSE_USERS    = 1;
    public static final int MOD_COURSE_CONTENT  = 2;

    public static final int CREATE_PRESENTATION = 3;
    public static final int SET_EXPERT_PATH     = 4;
    public static final int SET_DIAGNOSIS       = 5;

    public static final int VIEW_STUDENT_DATA  = 6;
    public static final int VIEW_STUDENT_PATHS = 7;
    public static final int MOD_STUDENT_DATA   = 8;
    public static final int MOD_STUDENT_PATHS  = 9;

    public static final int VIEW_NONSTUDENT_PATHS = 10;

    public static final int EDIT_CASES = 11;
    /**
     * VIEW_CASES is the highest code, so the codes fill 0 to 12 with no gaps.
     */
    public static final int VIEW_CASES = 12;

    /**
     * Status text values; the read-only value is written ReadOnly, with no separator.
     */
    public static final String COURSE_STATUS_ARCHIVED =  "Archived";
    public static final String COURSE_STATUS_ACTIVE       = "Active";
    public static final String COURSE_STATUS_READ_ONLY  = "ReadOnly";

    /**
     * Sentinel id for something not stored. It shares the value -1 with PUBLIC, so the two cannot
     * be told apart by value alone.
     */
    public static final int NOT_IN_DATABASE = -1;

    /**
     * Section-name value meaning no section is set; the literal is NONE.
     */
    public static final String NO_WEB_CT_SECTION_NAME = "NONE";

    public static final int PUBLIC = -1;
}
