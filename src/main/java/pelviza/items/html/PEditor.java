/*
 * Edits a p tag through a text area and a title check box. setTag copies the tag's text and class
 * attribute into the controls. fireChange writes them back and forces the tag name to p, and
 * getTag runs fireChange before returning the tag.
 */
package pelviza.items.html;

import pelviza.PageSource;
import pelviza.items.TitleEditor;
import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.editor.Localizer;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/*
 * PEditor.java
 * 
 */

/**
 * Editor for P tags
 */
public class PEditor extends JPanel implements TagEditor{

	private Tag tag;

	public PEditor(){
		buildUi();
		// Added after buildUi, so the check box sits to the right of the localized title label in
		// the options row.
		classEditor=new TitleEditor();
		optionsPanel.add(classEditor);
		Main.applyDefaultStyle(this);
	}

	private void buildUi() {
		Localizer localizer=Localizer.getInstance();
		scroll=new JScrollPane();
		textArea=new JTextArea();
		optionsPanel=new JPanel();
		titleLabel=new JLabel();

		setLayout(new BorderLayout());
		textArea.setColumns(20);
		textArea.setRows(5);

		scroll.setViewportView(textArea);

		add(scroll, BorderLayout.CENTER);
		optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.LINE_AXIS));
		titleLabel.setText(localizer.getString("title")+":");
		optionsPanel.add(titleLabel);
		add(optionsPanel,BorderLayout.PAGE_START);
	}

	@Override
	public String getTypeName() {
		return "p";
	}

	@Override
	public boolean supportsTag(Tag tag) {
		return "p".equals(tag.name);
	}

	@Override
	public void setTag(Tag tag) {
		this.tag=tag;
		textArea.setText(tag.text);
		// A missing class becomes an empty value, which leaves the box clear; only "title" checks
		// it.
		String clazz=(String) tag.attributes.get("class");
		classEditor.setValue(clazz==null?"":clazz);
	}

	@Override
	public void setContentSource(PageSource source) {
	}

	@Override
	public void fireChange() {
		if(tag!=null){
			tag.name="p";
			tag.text=textArea.getText();
			// The class is always put, so a tag saved here has a class attribute even when the box
			// is clear, with an empty value in that case.
			tag.attributes.put("class", classEditor.getValue());
		}
	}

	public Tag getTag(){
		fireChange();
		return tag;
	}
	private JLabel titleLabel;
	private JScrollPane scroll;
	private JPanel optionsPanel;
	private JTextArea textArea;
	private TitleEditor classEditor;
}
