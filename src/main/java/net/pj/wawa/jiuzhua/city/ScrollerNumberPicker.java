/*
 * A ListView used three times in the address dialog, once each for province, city and county,
 * chosen by its view id. The city asset is parsed once into a static ordered map. Each picker
 * starts on the first entries of that map, and a tap on a province or city refills the pickers
 * below it, looked up by id from the root view. getSelectedText returns the checked row's name,
 * which the tap listener uses to look up the next level.
 */
package net.pj.wawa.jiuzhua.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.pj.wawa.jiuzhua.R;

/**
 * A scrolling list of the address dialog where a tap picks one name. By its id it lists the
 * provinces, the cities or the counties of the city data asset (one province a line:
 * province|city:county,county;city:...); picking a province or a city refills the lists below it.
 */
public class ScrollerNumberPicker extends ListView {

    /**
     * Shared by all three pickers and parsed by whichever is built first; LinkedHashMap keeps the
     * file's order, so the first province is the first line.
     */
    private static Map<String, Map<String, String[]>> areas;

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (areas == null) {
            areas = readAreas(context);
        }
        setChoiceMode(CHOICE_MODE_SINGLE);
        // Start state comes from the first province: the city picker lists its cities and the
        // county picker lists its first city's counties.
        Map<String, String[]> cities = areas.values().iterator().next();
        if (getId() == R.id.province) {
            setItems(areas.keySet());
        } else if (getId() == R.id.city) {
            setItems(cities.keySet());
        } else {
            setItems(cities.values().iterator().next());
        }
        // ListView checks the tapped row before calling this listener, so getSelectedText gives
        // the tapped name. A province tap refills city first, which checks city row 0, so the
        // county lookup uses the new first city.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ScrollerNumberPicker county = getRootView().findViewById(R.id.couny);
                if (getId() == R.id.province) {
                    ScrollerNumberPicker city = getRootView().findViewById(R.id.city);
                    city.setItems(areas.get(getSelectedText()).keySet());
                    county.setItems(areas.get(getSelectedText()).get(city.getSelectedText()));
                } else if (getId() == R.id.city) {
                    ScrollerNumberPicker province = getRootView().findViewById(R.id.province);
                    county.setItems(areas.get(province.getSelectedText()).get(getSelectedText()));
                }
            }
        });
    }

    /**
     * Splits the asset by line, then by |, ; and :; for example the line A|B:c1,c2;D:e gives
     * {A={B=[c1,c2], D=[e]}}.
     */
    private static Map<String, Map<String, String[]>> readAreas(Context context) {
        Map<String, Map<String, String[]>> areas = new LinkedHashMap<>();
        for (String line : AssetTextReader.readAssetText(context, "city_data.txt").split("\n")) {
            String[] provinceParts = line.split("\\|");
            Map<String, String[]> cities = new LinkedHashMap<>();
            for (String city : provinceParts[1].split(";")) {
                String[] cityParts = city.split(":");
                cities.put(cityParts[0], cityParts[1].split(","));
            }
            areas.put(provinceParts[0], cities);
        }
        return areas;
    }

    private void setItems(String[] items) {
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_activated_1, items));
        // Checks row 0 and scrolls to it, so getSelectedText returns the first name of the new
        // list.
        setItemChecked(0, true);
        setSelection(0);
    }

    private void setItems(Collection<String> items) {
        setItems(items.toArray(new String[0]));
    }

    public String getSelectedText() {
        return (String) getItemAtPosition(getCheckedItemPosition());
    }
}
