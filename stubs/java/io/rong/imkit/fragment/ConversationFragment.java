// Stand-in for the RongCloud IMKit SDK (io.rong.imkit.fragment.ConversationFragment), written for this app:
// the messages of the chat the activity's conversation URI names (targetId), each drawn by the message template
// registered for its type (a plain line when none is); showing them marks them read. A tap on a message goes to
// its template's onItemClick.
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ConversationFragment extends Fragment {
    private final List<MessageContent> shown = new ArrayList<>();
    /**
     * Every row is bound with this one shared UIMessage that holds only the RECEIVE direction.
     * IMKit instead passes each message's own UIMessage, with its sender, time and sent status.
     */
    private final UIMessage received = new UIMessage(Message.MessageDirection.RECEIVE);
    private BaseAdapter adapter;

    /**
     * Only a list of the chat's messages is built, with no input bar for composing or sending and
     * no loading of earlier history, unlike IMKit's ConversationFragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new BaseAdapter() {
            public int getCount() { return shown.size(); }

            public Object getItem(int position) { return shown.get(position); }

            public long getItemId(int position) { return position; }

            public View getView(int position, View convertView, ViewGroup parent) {
                MessageContent content = shown.get(position);
                IContainerItemProvider.MessageProvider template = RongIM.getInstance().templateFor(content);
                if (template == null) {
                    TextView line = new TextView(getActivity());
                    line.setText(content.getClass().getSimpleName());
                    return line;
                }
                View view = template.newView(getActivity(), parent);
                template.bindView(view, position, content, received);
                return view;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageContent content = shown.get(position);
                IContainerItemProvider.MessageProvider template = RongIM.getInstance().templateFor(content);
                if (template != null)
                    template.onItemClick(view, position, content, received);
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        String targetId = getActivity().getIntent().getData().getQueryParameter("targetId");
        shown.clear();
        shown.addAll(RongIM.messages(targetId));
        RongIM.read(targetId);
        adapter.notifyDataSetChanged();
    }
}
