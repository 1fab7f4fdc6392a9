/*
 * Course levels, each paired with a fixed int code: NotSet 0, Intro 1, Intermediate 2.
 */
package app.ui;

public enum CourseLevel {
  NotSet(0),
  Intro(1),
  Intermediate(2);
  
  private final int value;

  private CourseLevel(int value) {
    this.value = value;
  }
}
