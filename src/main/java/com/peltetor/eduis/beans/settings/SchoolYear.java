/*
 * Names a school year with its list of terms, tied to a student id that alone decides equality and
 * hashing.
 */
package com.peltetor.eduis.beans.settings;

import java.util.List;
import java.util.Objects;

public class SchoolYear {

   private int StudentId;
   private String Name;
   /**
    * List of terms
    */
   private List<Term> Terms;

   public SchoolYear() {
   }

   public SchoolYear(int studentId, String name, List<Term> terms) {
      this.StudentId = studentId;
      this.Name = name;
      this.Terms = terms;
   }

   public int getStudentId() {
      return StudentId;
   }

   public void setStudentId(int studentId) {
      this.StudentId = studentId;
   }

   public String getName() {
      return Name;
   }

   public void setName(String name) {
      this.Name = name;
   }

   public List<Term> getTerms() {
      return Terms;
   }

   public void setTerms(List<Term> terms) {
      this.Terms = terms;
   }

   /**
    * Compares only StudentId and requires the exact same class, so SchoolYear(7, "A", x) equals
    * SchoolYear(7, "B", y) and a HashSet keeps just one of them. Changing StudentId through the
    * setter while the object sits in a hash collection changes its hash and leaves it unfound.
    */
   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (o == null || getClass() != o.getClass()) {
         return false;
      }
      SchoolYear that = (SchoolYear) o;
      return StudentId == that.StudentId;
   }

   @Override
   public int hashCode() {
      return Objects.hash(StudentId);
   }
}
