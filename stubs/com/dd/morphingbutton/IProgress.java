/*
 * Stand-in for the morphing button library, which no registry here serves: a view that shows a
 * progress from 0 to 100.
 */
package com.dd.morphingbutton;

public interface IProgress {

    void setProgress(int progress);
}
