/*
 * Identifies one term of a SchoolYear by id and name; it does not override equals or hashCode, so
 * terms compare by identity.
 */
package com.peltetor.eduis.beans.settings;

public class Term {

   private int TermId;
   private String Name;

   public Term() {
   }

   public Term(int termId, String name) {
      this.TermId = termId;
      this.Name = name;
   }

   public int getTermId() {
      return TermId;
   }

   public void setTermId(int termId) {
      this.TermId = termId;
   }

   public String getName() {
      return Name;
   }

   public void setName(String name) {
      this.Name = name;
   }
}
