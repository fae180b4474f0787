-- Seed data for the demo users of the README; loading it again restores these rows.
DELETE FROM dp.roles;
INSERT INTO dp.roles (RoleId, Role) VALUES
    (1, 'Student'), (2, 'Instructor'), (3, 'Teaching Assistant'), (4, 'Visiting Instructor'), (5, 'Admin');

DELETE FROM dp.institutions;
INSERT INTO dp.institutions (InstitutionId, InstitutionName, InstitutionAbbrev, HasWebCT) VALUES
    (1, 'Example State University', 'ESU', 'N');

DELETE FROM dp.courses;
INSERT INTO dp.courses (CourseId, CourseName, CourseAbbrev, Institution, StartDate, EndDate, ShowAbnorms, Status, WebCTSectionName) VALUES
    (1, 'Clinical Pathology', 'CP101', 1, '2026-01-12 00:00:00', '2026-12-18 00:00:00', 'true', 'Active', 'NONE'),
    (2, 'Hematology', 'HEM201', 1, '2026-01-12 00:00:00', '2026-12-18 00:00:00', 'false', 'ReadOnly', 'NONE'),
    (3, 'Cytology 2019', 'CYT300', 1, '2019-01-14 00:00:00', '2019-05-10 00:00:00', 'false', 'Archived', 'NONE');

-- jsmith: password "pathfinder1" (MD5); bjones: new user, password still the login id;
-- admin: special user, password "admin" stored as typed.
DELETE FROM dp.users;
INSERT INTO dp.users (UserId, FirstName, LastName, LoginId, Password, Email, Institution, CreateCourses, SysAdmin) VALUES
    (1, 'Jane', 'Smith', 'jsmith', '6b4130fa8dce053daab9a825e55ec868', 'jsmith@example.edu', 1, 'Y', 'N'),
    (2, 'Bob', 'Jones', 'bjones', 'bjones', 'bjones@example.edu', 1, 'N', 'N'),
    (3, 'System', 'Administrator', 'admin', 'admin', '', 1, 'Y', 'Y');

DELETE FROM dp.permissions;
INSERT INTO dp.permissions (CourseId, UserId, RoleId, modCourseSettings, modCourseUsers, modCourseContent,
        createPresentation, setExpertPath, setDiagnosis, viewStudentData, viewStudentPath, modStudentData,
        modStudentPath, viewNonStudentPath, editCases, viewCases) VALUES
    (1, 1, 2, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y'),
    (2, 1, 2, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y'),
    (3, 1, 2, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y'),
    (1, 2, 1, 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'N', 'Y'),
    (1, 3, 5, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y'),
    (2, 3, 5, 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y', 'Y');

DELETE FROM library.cases;
INSERT INTO library.cases (CaseId, Title) VALUES
    (1, 'Anemic Labrador'), (2, 'Icteric cat'), (3, 'Lame horse');

DELETE FROM dp.casesetdata;
INSERT INTO dp.casesetdata (CourseId, CaseId, Position, DueDate) VALUES
    (1, 1, 1, '2026-02-01 17:00:00'),
    (1, 2, 2, '2026-03-01 17:00:00'),
    (1, 3, 3, '2026-04-01 17:00:00');

DELETE FROM library.nextdataidlookup;
INSERT INTO library.nextdataidlookup (NextDataId) VALUES (1);
