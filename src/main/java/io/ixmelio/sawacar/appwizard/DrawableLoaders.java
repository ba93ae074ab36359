/*
 * Supplies the ordered drawable ids of the help wizard pages, one list per language.
 */
package io.ixmelio.sawacar.appwizard;

import io.ixmelio.sawacar.R;

import java.util.ArrayList;
import java.util.List;

public class DrawableLoaders {

 public   DrawableLoaders(){

    }
       /**
        * Builds a new list on each call, holding eight ids in page order; the Arabic list also
        * holds eight, so both languages show the same number of pages.
        */
       List<Integer> getHelpDrawablesEnglish(){

        ArrayList<Integer> helpDrawables=new ArrayList<>();
        helpDrawables.add(R.drawable.hlp01);
        helpDrawables.add(R.drawable.hlp02);
        helpDrawables.add(R.drawable.hlp03);
        helpDrawables.add(R.drawable.hlp04);
        helpDrawables.add(R.drawable.hlp05);
        helpDrawables.add(R.drawable.hlp06);
        helpDrawables.add(R.drawable.hlp07);
        helpDrawables.add(R.drawable.hlp08);
        return helpDrawables;
    }
    List<Integer> getHelpDrawablesArabic(){

        ArrayList<Integer> helpDrawables=new ArrayList<>();
        helpDrawables.add(R.drawable.hlp01_ar);
        helpDrawables.add(R.drawable.hlp02_ar);
        helpDrawables.add(R.drawable.hlp03_ar);
        helpDrawables.add(R.drawable.hlp04_ar);
        helpDrawables.add(R.drawable.hlp05_ar);
        helpDrawables.add(R.drawable.hlp06_ar);
        helpDrawables.add(R.drawable.hlp07_ar);
        helpDrawables.add(R.drawable.hlp08_ar);
        return helpDrawables;
    }




}
