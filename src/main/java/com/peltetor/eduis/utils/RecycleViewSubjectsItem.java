package com.peltetor.eduis.utils;

import com.peltetor.eduis.beans.grades.FinalGrades;
import com.peltetor.eduis.beans.grades.GeneralSuccess;
import com.peltetor.eduis.beans.grades.Subjects;

import java.util.List;

/**
 * The marks of one term: subjects with their marks, the counts of final grades and the general
 * success.
 */
public class RecycleViewSubjectsItem {
    private List<Subjects> Subjects;
    private List<FinalGrades> FinalGrades;
    private GeneralSuccess GeneralSuccess;
    private String FirstTermCertificateUrl;

    public List<Subjects> getSubjects() {
        return Subjects;
    }

    public List<FinalGrades> getFinalGrades() {
        return FinalGrades;
    }

    public GeneralSuccess getGeneralSuccess() {
        return GeneralSuccess;
    }

    public String getFirstTermCertificateUrl() {
        return FirstTermCertificateUrl;
    }
}
