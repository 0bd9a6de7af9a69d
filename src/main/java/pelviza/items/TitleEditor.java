/*
 * Shows one check box for a class value: setValue checks it only for exactly "title", and getValue
 * returns "title" when it is checked, otherwise an empty string.
 */
package pelviza.items;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class TitleEditor extends JPanel{
private JCheckBox checkBox;

	public TitleEditor(){
		buildLayout();
	}
	
	private void buildLayout(){
		//construction
		checkBox=new JCheckBox();
		setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
		add(checkBox);
	}
	
	public String getValue(){
		return checkBox.isSelected()?"title":"";
	}
	
	public void setValue(String value){
		checkBox.setSelected("title".equals(value));
	}
}
