/*
 * Describes a dated timetable: a date, an ordered list of ScheduleSubject entries carrying period
 * numbers and times, and the timetable's name. It shares its simple name with the Schedule in the
 * home package, which holds plain subject names instead, so imports must pick the right one.
 */
package com.peltetor.eduis.beans.schedule;

import java.util.Date;
import java.util.List;

public class Schedule {

   private Date Date;
   private List<ScheduleSubject> Subjects;

   /**
    * The name of lecture timetable.
    */
   private String LectureTimetableName;

   public Schedule() {}

   public Schedule(Date date, List<ScheduleSubject> subjects, String lectureTimetableName) {
      this.Date = date;
      this.Subjects = subjects;
      this.LectureTimetableName = lectureTimetableName;
   }

   public Date getDate() {
      return Date;
   }

   public void setDate(Date date) {
      this.Date = date;
   }

   public List<ScheduleSubject> getSubjects() {
      return Subjects;
   }

   public void setSubjects(List<ScheduleSubject> subjects) {
      this.Subjects = subjects;
   }

   public String getLectureTimetableName() {
      return LectureTimetableName;
   }

   public void setLectureTimetableName(String lectureTimetableName) {
      this.LectureTimetableName = lectureTimetableName;
   }
}
