// Stand-in for the RongCloud IMKit SDK (io.rong.imkit.fragment.ConversationListFragment), written for
// this app: lists the titles of the chats opened so far through RongIM.startPrivateChat, each with its last
// message's summary from the message's template; a tap opens the chat again.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ConversationListFragment extends Fragment {
    private Uri uri;
    private final List<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The URI is stored but never read here. IMKit's list uses it to choose which conversation
     * types to show.
     */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        ListView list = new ListView(getActivity());
        TextView empty = new TextView(getActivity());
        empty.setText("暂无会话");
        empty.setGravity(Gravity.CENTER);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(empty, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        list.setEmptyView(empty);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] chat = RongIM.openedChats().get(position);
                RongIM.getInstance().startPrivateChat(getActivity(), chat[0], chat[1]);
            }
        });
        return root;
    }

    /**
     * Rows come only from chats opened or received in this process, with no unread counts,
     * portraits or times. IMKit's list loads the saved conversations from the SDK instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        titles.clear();
        for (String[] chat : RongIM.openedChats()) {
            List<MessageContent> m = RongIM.messages(chat[0]);
            IContainerItemProvider.MessageProvider t = m.isEmpty() ? null : RongIM.getInstance().templateFor(m.get(m.size() - 1));
            titles.add(t == null ? chat[1] : chat[1] + "\n" + t.getContentSummary(m.get(m.size() - 1)));
        }
        adapter.notifyDataSetChanged();
    }
}
