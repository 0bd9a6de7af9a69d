/*
 * Edits an arbitrary tag through a name field, a text field and a two-column table of attribute
 * names and values. setTag copies a tag into these controls and keeps a reference to it.
 * fireChange writes the controls back into that same tag object, and getTag calls fireChange first
 * so callers get the edited values. The add and delete buttons only change the table model, so
 * attribute edits reach the tag only when fireChange or getTag runs.
 */
package pelviza.items.html;

import pelviza.PageSource;
import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.editor.Localizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/*
 * CustomEditor.java
 * 
 */

/**
 * Custom tag editor
 */
public class CustomEditor extends JPanel implements TagEditor{
	/**
	 * The tag last passed to setTag; fireChange changes this object in place and does nothing
	 * while it is still null.
	 */
	private Tag tag;

	public CustomEditor(){
		Localizer local=Localizer.getInstance();
		buildUi(local);
		// Replaces the JTable default model so both columns report String, with localized "name"
		// and "value" headers; later methods cast getModel() to DefaultTableModel, so the model
		// must stay one.
		attributesTable.setModel(new DefaultTableModel(new Object[][]{},new String[]{local.getString("name"),local.getString("value")}){
			// Column class by index, used by the table to pick renderers and editors: index 0
			// holds the attribute name, index 1 its value.
			Class[] columnClasses={String.class,String.class};

			@Override
			public Class getColumnClass(int columnIndex) {
				return columnClasses[columnIndex];
			}
		});
		Main.applyDefaultStyle(this);
	}
	
	/**
	 * Creates the controls, sets their localized labels, wires both buttons and lays everything
	 * out with GroupLayout: the name row, the text row, the attributes label, then the table with
	 * the add and delete buttons stacked to its right.
	 */
	private void buildUi(Localizer local) {
		//construction
		nameLabel=new JLabel();
		textLabel=new JLabel();
		nameField=new JTextField();
		textField=new JTextField();
		attributesLabel=new JLabel();
		tableScroll=new JScrollPane();
		attributesTable=new JTable();
		addButton=new JButton();
		deleteButton=new JButton();
		
		//rest
		nameLabel.setText(local.getString("name")+":");
		textLabel.setText(local.getString("text")+":");
		attributesLabel.setText(local.getString("attributes")+":");
		
		tableScroll.setViewportView(attributesTable);
		// The icons are loaded from the classpath under /res, so add.png and delete.png must be
		// present there when the panel is built.
		addButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/add.png")));
		addButton.setToolTipText(local.getString("add_hint"));
		// Minimum, maximum and preferred sizes are all 40 by 40 pixels, so the button asks for a
		// small square area around its icon.
		addButton.setMaximumSize(new java.awt.Dimension(40, 40));
		addButton.setMinimumSize(new java.awt.Dimension(40, 40));
		addButton.setPreferredSize(new java.awt.Dimension(40, 40));
		addButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				addAttribute(e);
			}
		});

		deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/res/delete.png")));
		deleteButton.setToolTipText(local.getString("remove_hint"));
		deleteButton.setMaximumSize(new java.awt.Dimension(40, 40));
		deleteButton.setMinimumSize(new java.awt.Dimension(40, 40));
		deleteButton.setPreferredSize(new java.awt.Dimension(40, 40));
		deleteButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				removeAttributes(e);
			}
		});

		// The panel owns this layout; every component is placed only through the horizontal and
		// vertical groups below.
		GroupLayout thisLayout=new GroupLayout(this);
		this.setLayout(thisLayout);
		// Horizontally the table prefers 532 pixels and the name and text fields 490, and each can
		// grow up to Short.MAX_VALUE when the panel widens.
		thisLayout.setHorizontalGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(thisLayout.createSequentialGroup()
		    .addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		        .addGroup(thisLayout.createSequentialGroup()
		            .addContainerGap()
		            .addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		                .addGroup(GroupLayout.Alignment.TRAILING, thisLayout.createSequentialGroup()
		                    .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 532, Short.MAX_VALUE)
		                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		                    .addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
		                        .addComponent(addButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
		                        .addComponent(deleteButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
		                .addGroup(thisLayout.createSequentialGroup()
		                    .addComponent(nameLabel)
		                    .addGap(22, 22, 22)
		                    .addComponent(nameField, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE))))
		        .addGroup(thisLayout.createSequentialGroup()
		            .addGap(14, 14, 14)
		            .addComponent(textLabel)
		            .addGap(18, 18, 18)
		            .addComponent(textField, GroupLayout.DEFAULT_SIZE, 490, Short.MAX_VALUE))
		        .addGroup(thisLayout.createSequentialGroup()
		            .addContainerGap()
		            .addComponent(attributesLabel)))
		    .addContainerGap()));
		// Vertically the name and text rows align on their baselines, and the table prefers 271
		// pixels and takes any extra height.
		thisLayout.setVerticalGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		.addGroup(thisLayout.createSequentialGroup()
		    .addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		        .addComponent(nameLabel)
		        .addComponent(nameField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		    .addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
		        .addComponent(textField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		        .addComponent(textLabel))
		    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
		    .addComponent(attributesLabel)
		    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		    .addGroup(thisLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
		        .addGroup(thisLayout.createSequentialGroup()
		            .addComponent(addButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
		            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
		            .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
		        .addComponent(tableScroll, GroupLayout.DEFAULT_SIZE, 271, Short.MAX_VALUE))
		    .addContainerGap()));
	}

	/**
	 * Appends a row holding the literal placeholders "name" and "value"; like any row, it becomes
	 * an attribute only when fireChange runs and both cells are non-empty.
	 */
	private void addAttribute(ActionEvent evt) {
		((DefaultTableModel)attributesTable.getModel()).addRow(new Object[]{"name","value"});
	}

	/**
	 * Removes every selected row, walking the indices from last to first: getSelectedRows returns
	 * them in ascending order, so removing rows 1 and 3 as 3 then 1 keeps both indices valid,
	 * whereas removing 1 first would move the old row 3 to index 2.
	 */
	final void removeAttributes(ActionEvent evt) {
		int[] selectedRows = attributesTable.getSelectedRows();
		DefaultTableModel model=(DefaultTableModel)attributesTable.getModel();
		for(int i= selectedRows.length-1; i>=0;i--){
			model.removeRow(selectedRows[i]);
		}
	}

	@Override
	public String getTypeName() {
		return "custom";
	}

	/**
	 * Accepts any tag, so this editor can open tags that have no more specific editor.
	 */
	@Override
	public boolean supportsTag(Tag tag) {
		return true;
	}

	/**
	 * Keeps the tag by reference, so later fireChange calls edit the caller's object; table rows
	 * follow the key order of the tag's attribute map.
	 */
	@Override
	public void setTag(Tag tag) {
		this.tag=tag;
		nameField.setText(tag.name);
		textField.setText(tag.text);
		DefaultTableModel model=(DefaultTableModel)attributesTable.getModel();
		// Rows of an earlier tag are dropped first.
		model.setRowCount(0);
		for(String key:(Set<String>)tag.attributes.keySet()){
			model.addRow(new Object[]{key,tag.attributes.get(key)});
		}
	}

	/**
	 * Nothing in this editor reads resources, so the source is ignored.
	 */
	@Override
	public void setContentSource(PageSource source) {
	}

	/**
	 * Flushes the controls into the tag before returning it; returns null if setTag was never
	 * called.
	 */
	public Tag getTag(){
		fireChange();
		return tag;
	}

	/**
	 * Overwrites the tag's name and text with the field contents and rebuilds its attributes from
	 * the table rows.
	 */
	@Override
	public void fireChange() {
		if(tag!=null){
			tag.name=nameField.getText();
			tag.text=textField.getText();
			// Clearing first makes rows deleted from the table disappear from the tag as well.
			tag.attributes.clear();
			DefaultTableModel model=(DefaultTableModel)attributesTable.getModel();
			// Rows with an empty name or value are skipped, and for a repeated name the lowest row
			// wins because later puts replace earlier ones; rows (a,1), (a,2), (b,"") give {a=2}.
			for(int i=0;i<model.getRowCount();i++){
				String k=model.getValueAt(i, 0).toString();
				String v=model.getValueAt(i, 1).toString();
				if(k.length()>0&&v.length()>0)
					tag.attributes.put(k,v);
			}
		}
	}
	private JLabel nameLabel;
	private JLabel attributesLabel;
	private JLabel textLabel;
	private JScrollPane tableScroll;
	private JTextField nameField;
	private JButton deleteButton;
	private JTable attributesTable;
	private JButton addButton;
	private JTextField textField;

}
