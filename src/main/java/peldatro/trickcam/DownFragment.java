/*
 * Builds the item-picker panel: a spinner chooses a category, a QuickAction popup lists that
 * category's icons, and an image button shows the current pick. Each icon is an ActionItem whose
 * id is also an index into buttonFace, which maps ids to drawable resources. activeIcon holds the
 * id of the current pick. Choosing a category tells MiddleFragment to load that category's
 * bitmaps, rebuilds the popup and resets activeIcon to the category's first id. Picking an icon in
 * the popup sets activeIcon, and the add button passes activeIcon to MiddleFragment.addItem.
 */
package peldatro.trickcam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DownFragment extends Fragment {

	/**
	 * Replaced on each category change by newItemToQuickAction. The item button's click listener
	 * reads this field at click time, so it shows whichever popup was built last.
	 */
	QuickAction mQuickAction;
	
	Spinner category;
	
	
	/**
	 * Id of the selected icon, used both as an index into buttonFace and as the value passed to
	 * MiddleFragment.addItem. It starts at 0, an index that onCreateView never fills in
	 * buttonFace.
	 */
	int activeIcon = 0; 
	/**
	 * Sparse table from action id to drawable resource. Only the indexes assigned in onCreateView
	 * hold a value; the rest stay 0. A size of 130 covers the largest id used, 85.
	 */
	int buttonFace[] = new int[130];
	
	ImageButton itemButton;
	
    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
                             Bundle savedInstanceState) {  
  
        View view = inflater.inflate(R.layout.fragment_down, container, false);  
        

		// Each pair stores the drawable under the item's id and creates the matching popup entry
		// with the same id, so an id read back from a click finds its face in buttonFace. Example:
		// id 16 maps to icon_bowtie_3.
		buttonFace[16] = R.drawable.icon_bowtie_3;
		ActionItem iconBowtie_3 = new ActionItem(16, "Bowtie", getResources().getDrawable(R.drawable.icon_bowtie_3));
		
		buttonFace[17] = R.drawable.icon_bowtie_4;
		ActionItem iconBowtie_4 = new ActionItem(17, "Bowtie", getResources().getDrawable(R.drawable.icon_bowtie_4));
		
		buttonFace[18] = R.drawable.icon_bowtie_5;
		ActionItem iconBowtie_5 = new ActionItem(18, "Bowtie", getResources().getDrawable(R.drawable.icon_bowtie_5));

		buttonFace[21] = R.drawable.icon_bowtie_8;
		ActionItem iconBowtie_8 = new ActionItem(21, "Bowtie", getResources().getDrawable(R.drawable.icon_bowtie_8));
				
		buttonFace[24] = R.drawable.icon_bowtie_11;
		ActionItem iconBowtie_11 = new ActionItem(24, "Bowtie", getResources().getDrawable(R.drawable.icon_bowtie_11));
		
		buttonFace[25] = R.drawable.icon_cap_1;
		ActionItem iconCap_1 = new ActionItem(25, "Cap", getResources().getDrawable(R.drawable.icon_cap_1));	
		
		buttonFace[29] = R.drawable.icon_cap_6;
		ActionItem iconCap_6 = new ActionItem(29, "Cap", getResources().getDrawable(R.drawable.icon_cap_6));	
		
		buttonFace[31] = R.drawable.icon_cap_8;
		ActionItem iconCap_8 = new ActionItem(31, "Cap", getResources().getDrawable(R.drawable.icon_cap_8));	
		
		buttonFace[34] = R.drawable.icon_cap_11;
		ActionItem iconCap_11 = new ActionItem(34, "Cap", getResources().getDrawable(R.drawable.icon_cap_11));	
		
		buttonFace[37] = R.drawable.icon_cap_14;
		ActionItem iconCap_14 = new ActionItem(37, "Cap", getResources().getDrawable(R.drawable.icon_cap_14));	
		
		buttonFace[51] = R.drawable.icon_glasses_1;
		ActionItem iconGlasses_1 = new ActionItem(51, "Glasses", getResources().getDrawable(R.drawable.icon_glasses_1));
		
		buttonFace[52] = R.drawable.icon_glasses_2;
		ActionItem iconGlasses_2 = new ActionItem(52, "Glasses", getResources().getDrawable(R.drawable.icon_glasses_2));
		
		buttonFace[55] = R.drawable.icon_glasses_5;
		ActionItem iconGlasses_5 = new ActionItem(55, "Glasses", getResources().getDrawable(R.drawable.icon_glasses_5));

		buttonFace[60] = R.drawable.icon_glasses_10;
		ActionItem iconGlasses_10 = new ActionItem(60, "Glasses", getResources().getDrawable(R.drawable.icon_glasses_10));		
		
		buttonFace[61] = R.drawable.icon_glasses_11;
		ActionItem iconGlasses_11 = new ActionItem(61, "Glasses", getResources().getDrawable(R.drawable.icon_glasses_11));		
		
		buttonFace[70] = R.drawable.icon_hat_6;
		ActionItem iconHat_6 = new ActionItem(70, "Hat", getResources().getDrawable(R.drawable.icon_hat_6));
		
		buttonFace[72] = R.drawable.icon_hat_8;
		ActionItem iconHat_8 = new ActionItem(72, "Hat", getResources().getDrawable(R.drawable.icon_hat_8));		
	
		buttonFace[74] = R.drawable.icon_hat_10;
		ActionItem iconHat_10 = new ActionItem(74, "Hat", getResources().getDrawable(R.drawable.icon_hat_10));		
		
		buttonFace[80] = R.drawable.icon_hat_16;
		ActionItem iconHat_16 = new ActionItem(80, "Hat", getResources().getDrawable(R.drawable.icon_hat_16));		
				
		buttonFace[83] = R.drawable.icon_hat_19;
		ActionItem iconHat_19 = new ActionItem(83, "Hat", getResources().getDrawable(R.drawable.icon_hat_19));				
		
		// Id 85 is the "More" entry appended to every category list. The listener installed by
		// newItemToQuickAction opens the store page for it instead of selecting it.
		buttonFace[85] = R.drawable.icon_120items;
		ActionItem iconGetMore = new ActionItem(85, "More", getResources().getDrawable(R.drawable.icon_120items));				

		
		// Initial popup, filled further down with the bowtie items to match the spinner's first
		// entry.
		mQuickAction = new QuickAction(getActivity());
		
		
		
		category = (Spinner) view.findViewById(R.id.myspinner);
		
		// Spinner Drop down elements
		List<String> categories = new ArrayList<String>();
		// Spinner positions 0 to 4 follow this order, and onItemSelected branches on these
		// positions, so reordering here changes which icons each entry shows.
		categories.add("Bowties");
		categories.add("Caps");
		categories.add("Glasses");
		categories.add("Hats");
		categories.add("More");
		
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
		android.R.layout.simple_spinner_item, categories);
		
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		category.setAdapter(dataAdapter);
				
		category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		 	@Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int position, long id) {
		 		// Called for every position, including 4, before the branches below. The branch
		 		// for 4 leaves activeIcon and the popup unchanged and only opens the store page.
		 		MiddleFragment.loadBitmaps(category.getSelectedItemPosition());
		 		if (category.getSelectedItemPosition() == 0) {
					// Each branch selects the first id of its category, rebuilds the popup with
					// that category's five items plus "More", and redraws the button from
					// buttonFace[activeIcon]. Example: position 2 sets activeIcon to 51, so the
					// button shows icon_glasses_1.
					activeIcon = 16;						
					Vector<ActionItem> activeIcons = new Vector<ActionItem>();
					activeIcons.add(iconBowtie_3);
					activeIcons.add(iconBowtie_4);
					activeIcons.add(iconBowtie_5);
					activeIcons.add(iconBowtie_8);
					activeIcons.add(iconBowtie_11);
					activeIcons.add(iconGetMore);
					newItemToQuickAction(activeIcons);
					itemButton.setBackgroundResource(buttonFace[activeIcon]);
					itemButton.invalidate();
				}
		 		if (category.getSelectedItemPosition() == 1) {
					activeIcon = 25;
					Vector<ActionItem> activeIcons = new Vector<ActionItem>();
					activeIcons.add(iconCap_1);
					activeIcons.add(iconCap_6);
					activeIcons.add(iconCap_8);
					activeIcons.add(iconCap_11);
					activeIcons.add(iconCap_14);
					activeIcons.add(iconGetMore);
					newItemToQuickAction(activeIcons);
					itemButton.setBackgroundResource(buttonFace[activeIcon]);
					itemButton.invalidate();						
				}
		 		if (category.getSelectedItemPosition() == 2) {
					activeIcon = 51;	
					Vector<ActionItem> activeIcons = new Vector<ActionItem>();
					activeIcons.add(iconGlasses_1);
					activeIcons.add(iconGlasses_2);
					activeIcons.add(iconGlasses_5);
					activeIcons.add(iconGlasses_10);
					activeIcons.add(iconGlasses_11);
					activeIcons.add(iconGetMore);
					newItemToQuickAction(activeIcons);
					itemButton.setBackgroundResource(buttonFace[activeIcon]);
					itemButton.invalidate();						
				}
				if (category.getSelectedItemPosition() == 3) {
					activeIcon = 70;
					Vector<ActionItem> activeIcons = new Vector<ActionItem>();
					activeIcons.add(iconHat_6);
					activeIcons.add(iconHat_8);
					activeIcons.add(iconHat_10);
					activeIcons.add(iconHat_16);
					activeIcons.add(iconHat_19);
					activeIcons.add(iconGetMore);
					newItemToQuickAction(activeIcons);
					itemButton.setBackgroundResource(buttonFace[activeIcon]);
					itemButton.invalidate();						
				}
				if (category.getSelectedItemPosition() == 4) {
					// ACTION_VIEW with a web URI lets whichever app on the device handles that
					// link open it.
					Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/developer?id=example_dev"));

					startActivity(goToMarket);
				}
		 	}			
		 	
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		
		});		

		
		// Same list as spinner position 0, so the popup has content before any category is chosen.
		mQuickAction.addActionItem(iconBowtie_3);
		mQuickAction.addActionItem(iconBowtie_4);
		mQuickAction.addActionItem(iconBowtie_5);
		mQuickAction.addActionItem(iconBowtie_8);
		mQuickAction.addActionItem(iconBowtie_11);
		mQuickAction.addActionItem(iconGetMore);

		// This first listener stores any clicked id, including 85, as activeIcon. The listeners
		// installed by newItemToQuickAction open the store page for 85 instead.
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction quickAction, int pos, int actionId) {
				activeIcon = actionId;
				itemButton.setBackgroundResource(buttonFace[activeIcon]);
				itemButton.invalidate();
			}
		});
		
        
        // The listeners registered above dereference itemButton when they fire, so it must be
        // assigned before this method returns.
        itemButton = (ImageButton) view.findViewById(R.id.itemsButtom);
        
        itemButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mQuickAction.show(v);
                mQuickAction.setAnimStyle(QuickAction.ANIM_GROW_FROM_CENTER);
			}
		});
              
        // Shows the face for id 16, the first bowtie, while activeIcon itself stays at 0 until a
        // category or icon is chosen.
        itemButton.setBackgroundResource(R.drawable.icon_bowtie_3);
        itemButton.invalidate();
        
        ImageButton addItemButton = (ImageButton) view.findViewById(R.id.addItemButtom);
        addItemButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Passes the current id, so the added item matches the face on itemButton whenever
				// both were last set together.
				MiddleFragment.addItem(activeIcon);
			}
		});

        return view;
    }
	
	/**
	 * Discards the current popup and builds a new one holding inIcons in their order. Its click
	 * listener opens the store page for id 85; for any other id it records the id and redraws
	 * itemButton.
	 */
	private void newItemToQuickAction(Vector<ActionItem> inIcons) {
		mQuickAction = new QuickAction(getActivity());

		for (int i = 0; i < inIcons.size(); i++) {
			mQuickAction.addActionItem(inIcons.elementAt(i));
		}
		
		mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {			
			@Override
			public void onItemClick(QuickAction quickAction, int pos, int actionId) {
				
				if (actionId == 85) { // Get More Icons clicked
					Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/developer?id=example_dev"));
		
					startActivity(goToMarket);
				} else {
					activeIcon = actionId;
					itemButton.setBackgroundResource(buttonFace[activeIcon]);
					itemButton.invalidate();
				}
			}
		});
	}	
		
}
