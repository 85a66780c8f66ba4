/*
 * Opens the FAQ screen on a saved game and checks that its expandable list has one group per
 * faqtitle entry, each with one child, showing title i and answer i of faqmessage. The two arrays
 * must therefore keep the same length and order.
 */
package com.solbevia.ukraine;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FAQTest {
	@Before
	@After
	public void resetDB() throws Exception {
		TestDB.reset();
	}

	@Test
	public void everyQuestionHasItsAnswer() throws Exception {
		Game.save("1000", 0, 60);
		ActivityController<FAQ> controller = Game.start(FAQ.class);
		FAQ faq = controller.get();
		String[] titles = faq.getResources().getStringArray(R.array.faqtitle);
		String[] answers = faq.getResources().getStringArray(R.array.faqmessage);
		ExpandableListView list = faq.findViewById(R.id.expandableListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(titles.length, adapter.getGroupCount());
		for (int i = 0; i < titles.length; i++) {
			assertEquals(1, adapter.getChildrenCount(i));
			// Views come straight from the adapter with no convertView, so the check needs no
			// group to be expanded.
			TextView question = (TextView) adapter.getGroupView(i, false, null, list);
			TextView answer = (TextView) adapter.getChildView(i, 0, true, null, list);
			assertEquals(titles[i], question.getText().toString());
			assertEquals(answers[i], answer.getText().toString());
		}
		Game.stop(controller);
	}
}
