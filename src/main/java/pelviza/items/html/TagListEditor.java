package pelviza.items.html;

import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.editor.Localizer;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;

import pelviza.PageSource;

/**
 * Editor of an Html item: the list of its tags, buttons to insert, copy, apply, remove and
 * reload, and below them the editor of the selected tag.
 */
public class TagListEditor extends JPanel {

	JList tagList;
	private DefaultListModel model = new DefaultListModel();
	private JPanel editorPanel = new JPanel(new BorderLayout());
	private TagEditor currentEditor;
	private PageSource source;
	private Html html;

	/**
	 * The source gives the images that the img editor lists; the buttons show only when editable.
	 */
	public TagListEditor(PageSource source, boolean editable) {
		super(new BorderLayout());
		this.source = source;
		tagList = new JList(model);
		tagList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tagList.setCellRenderer(new TagListRenderer(this));
		tagList.addListSelectionListener(new TagListSelectionListener(this));

		Localizer loc = Localizer.getInstance();
		JToolBar toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.add(button(loc.loadIcon("tag", "p"), loc.getString("insert_p"), new TagListInsertListener(this, newTag("p"))));
		toolBar.add(button(loc.loadIcon("tag", "img"), loc.getString("insert_img"), new TagListInsertListener(this, newTag("img"))));
		toolBar.add(button(loc.loadIcon("tag", "custom"), loc.getString("insert_custom"), new TagListInsertListener(this, newTag("hr"))));
		toolBar.add(button(loc.loadIcon("tag", "copy"), loc.getString("copy"), new TagListCopyListener(this)));
		toolBar.add(button(loc.loadIcon("toolbar", "apply"), loc.getString("apply"), new TagListEditListener(this)));
		toolBar.add(button(loc.loadIcon(null, "delete"), loc.getString("remove_hint"), new TagListRemoveListener(this)));
		toolBar.add(button(loc.loadIcon("tag", "refresh"), loc.getString("refresh"), new TagListRefreshListener(this)));
		toolBar.setVisible(editable);

		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(tagList), editorPanel);
		split.setDividerLocation(150);
		add(toolBar, BorderLayout.PAGE_START);
		add(split, BorderLayout.CENTER);
		Main.applyDefaultStyle(this);
	}

	private static JButton button(Icon icon, String tip, ActionListener listener) {
		JButton button = new JButton(icon);
		button.setToolTipText(tip);
		button.addActionListener(listener);
		return button;
	}

	private static Tag newTag(String name) {
		Tag tag = new Tag();
		tag.name = name;
		tag.text = "";
		return tag;
	}

	public void setValue(Html html) {
		this.html = html;
		showEditor(null);
		model.clear();
		for (Object tag : html.tags) {
			model.addElement(tag);
		}
	}

	public Object getValue() {
		return html;
	}

	/**
	 * Applies the open tag editor and writes the list back into the Html item.
	 */
	public void commit() {
		if (currentEditor != null) {
			currentEditor.fireChange();
		}
		html.tags.clear();
		for (int i = 0; i < model.size(); i++) {
			html.tags.add(model.get(i));
		}
	}

	/**
	 * Applies the edits of the tag that is left, then shows the editor of the one selected.
	 */
	void tagSelected(ListSelectionEvent evt) {
		if (evt.getValueIsAdjusting()) {
			return;
		}
		if (currentEditor != null) {
			currentEditor.fireChange();
		}
		showEditor((Tag) tagList.getSelectedValue());
	}

	/**
	 * Shows the first editor that accepts the tag; a null tag leaves the editor area empty.
	 */
	private void showEditor(Tag tag) {
		currentEditor = null;
		editorPanel.removeAll();
		if (tag != null) {
			TagEditor[] editors = { new PEditor(), new ImgEditor(), new CustomEditor() };
			for (TagEditor editor : editors) {
				if (editor.supportsTag(tag)) {
					editor.setContentSource(source);
					editor.setTag(tag);
					currentEditor = editor;
					editorPanel.add((JPanel) editor, BorderLayout.CENTER);
					break;
				}
			}
		}
		editorPanel.revalidate();
		editorPanel.repaint();
	}

	void copyTag(ActionEvent evt) {
		int index = tagList.getSelectedIndex();
		if (index > -1) {
			currentEditor.fireChange();
			Tag copy = ((Tag) model.get(index)).copy();
			model.insertElementAt(copy, index + 1);
			tagList.setSelectedIndex(index + 1);
		}
	}

	void editTag(ActionEvent evt) {
		if (currentEditor != null) {
			currentEditor.fireChange();
			tagList.repaint();
		}
	}

	void removeTag(ActionEvent evt) {
		int index = tagList.getSelectedIndex();
		if (index > -1) {
			currentEditor = null;
			model.remove(index);
		}
	}

	/**
	 * Reloads the editor from the selected tag, dropping edits not yet applied.
	 */
	void refreshEditor(ActionEvent evt) {
		showEditor((Tag) tagList.getSelectedValue());
	}

	Icon getImage(Tag tag) {
		String name = "p".equals(tag.name) || "img".equals(tag.name) ? tag.name : "custom";
		return Localizer.getInstance().loadIcon("tag", name);
	}
}
