-- Databases, tables and the application's database user.
-- Booleans read as BOOLEAN by DBUtil are 'Y'/'N'; courses.ShowAbnorms is 'true'/'false'.
CREATE DATABASE IF NOT EXISTS dp;
CREATE DATABASE IF NOT EXISTS library;
CREATE DATABASE IF NOT EXISTS share;

CREATE TABLE IF NOT EXISTS dp.institutions (
    InstitutionId INT AUTO_INCREMENT PRIMARY KEY,
    InstitutionName VARCHAR(100) NOT NULL,
    InstitutionAbbrev VARCHAR(20) NOT NULL,
    HasWebCT CHAR(1) NOT NULL DEFAULT 'N'
);

CREATE TABLE IF NOT EXISTS dp.courses (
    CourseId INT AUTO_INCREMENT PRIMARY KEY,
    CourseName VARCHAR(100) NOT NULL,
    CourseAbbrev VARCHAR(30) NOT NULL,
    Institution INT NOT NULL,
    StartDate DATETIME,
    EndDate DATETIME,
    ShowAbnorms VARCHAR(5) NOT NULL DEFAULT 'false',
    Status VARCHAR(10) NOT NULL DEFAULT 'Active',
    WebCTSectionName VARCHAR(50) NOT NULL DEFAULT 'NONE'
);

CREATE TABLE IF NOT EXISTS dp.roles (
    RoleId INT AUTO_INCREMENT PRIMARY KEY,
    Role VARCHAR(50) NOT NULL
);

-- Login ids are case sensitive.
CREATE TABLE IF NOT EXISTS dp.users (
    UserId INT AUTO_INCREMENT PRIMARY KEY,
    FirstName VARCHAR(50) NOT NULL,
    LastName VARCHAR(50) NOT NULL,
    LoginId VARCHAR(100) CHARACTER SET utf8mb4 COLLATE utf8mb4_bin NOT NULL UNIQUE,
    Password VARCHAR(100) NOT NULL,
    Email VARCHAR(100) NOT NULL DEFAULT '',
    Institution INT NOT NULL,
    CreateCourses CHAR(1) NOT NULL DEFAULT 'N',
    SysAdmin CHAR(1) NOT NULL DEFAULT 'N'
);

CREATE TABLE IF NOT EXISTS dp.permissions (
    PermissionsId INT AUTO_INCREMENT PRIMARY KEY,
    CourseId INT NOT NULL,
    UserId INT NOT NULL,
    RoleId INT NOT NULL,
    modCourseSettings CHAR(1) NOT NULL DEFAULT 'N',
    modCourseUsers CHAR(1) NOT NULL DEFAULT 'N',
    modCourseContent CHAR(1) NOT NULL DEFAULT 'N',
    createPresentation CHAR(1) NOT NULL DEFAULT 'N',
    setExpertPath CHAR(1) NOT NULL DEFAULT 'N',
    setDiagnosis CHAR(1) NOT NULL DEFAULT 'N',
    viewStudentData CHAR(1) NOT NULL DEFAULT 'N',
    viewStudentPath CHAR(1) NOT NULL DEFAULT 'N',
    modStudentData CHAR(1) NOT NULL DEFAULT 'N',
    modStudentPath CHAR(1) NOT NULL DEFAULT 'N',
    viewNonStudentPath CHAR(1) NOT NULL DEFAULT 'N',
    editCases CHAR(1) NOT NULL DEFAULT 'N',
    viewCases CHAR(1) NOT NULL DEFAULT 'N'
);

CREATE TABLE IF NOT EXISTS dp.casesetdata (
    CourseId INT NOT NULL,
    CaseId INT NOT NULL,
    Position INT NOT NULL,
    DueDate DATETIME NOT NULL,
    PRIMARY KEY (CourseId, CaseId)
);

CREATE TABLE IF NOT EXISTS library.cases (
    CaseId INT AUTO_INCREMENT PRIMARY KEY,
    Title VARCHAR(200) NOT NULL
);

CREATE TABLE IF NOT EXISTS library.nextdataidlookup (
    NextDataId INT NOT NULL
);

CREATE TABLE IF NOT EXISTS share.images (
    ImageId INT AUTO_INCREMENT PRIMARY KEY,
    FileName VARCHAR(255) NOT NULL,
    Image LONGBLOB,
    OwnerId INT NOT NULL,
    OriginalOwnerId INT NOT NULL
);

CREATE TABLE IF NOT EXISTS share.imagedata (
    ImageDataId INT AUTO_INCREMENT PRIMARY KEY,
    ImageId INT NOT NULL,
    Title VARCHAR(200) NOT NULL DEFAULT '',
    Species VARCHAR(50) NOT NULL DEFAULT '',
    Description TEXT NOT NULL,
    OwnerId INT NOT NULL
);

CREATE USER IF NOT EXISTS 'pathfinder'@'localhost' IDENTIFIED BY '<db-password>';
CREATE USER IF NOT EXISTS 'pathfinder'@'127.0.0.1' IDENTIFIED BY '<db-password>';
GRANT ALL PRIVILEGES ON dp.* TO 'pathfinder'@'localhost', 'pathfinder'@'127.0.0.1';
GRANT ALL PRIVILEGES ON library.* TO 'pathfinder'@'localhost', 'pathfinder'@'127.0.0.1';
GRANT ALL PRIVILEGES ON share.* TO 'pathfinder'@'localhost', 'pathfinder'@'127.0.0.1';
