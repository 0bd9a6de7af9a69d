/*
 * Edits an img tag by choosing its src from the images of a PageSource. The combo box is filled
 * with the sorted keys of page 1 of the source, and choosing an entry previews that image's bytes.
 * The manage button opens a modal image manager and refills the list when it closes.
 * setContentSource must come before setTag, since filling the list reads the source. fireChange
 * writes the choice back into the tag's src attribute.
 */
package pelviza.items.html;

import pelviza.PageSource;
import pelviza.PreviewPanel;
import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.editor.Localizer;
import ir.belvovik.ketabche.image.ImagePanel;
import ir.belvovik.ui.ComponentUtilities;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor for img tags
 */
public class ImgEditor extends JPanel implements TagEditor{
	/**
	 * getTag returns this tag without calling fireChange, so callers must call fireChange first to
	 * get the current choice.
	 */
	private Tag tag;
	/**
	 * Page 1 of this source maps image names to their bytes; both the list and the preview read
	 * it.
	 */
	private PageSource resources;


	public ImgEditor(){
		buildUi();
		// The preview fills the centre of the BorderLayout that buildUi sets, below the row of
		// image controls.
		preview=new PreviewPanel();
		add(preview,BorderLayout.CENTER);
		Main.applyDefaultStyle(this);
		ComponentUtilities.applyOrientation(imageBox,ComponentOrientation.LEFT_TO_RIGHT);
	}

	private void buildUi(){
		Localizer localizer=Localizer.getInstance();
		topPanel=new JPanel();
		imageLabel=new JLabel();
		imageBox=new JComboBox();
		manageButton=new JButton();

		setLayout(new BorderLayout());
		topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.LINE_AXIS));
		imageLabel.setText(localizer.getString("image")+":");
		topPanel.add(imageLabel);

		imageBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent evt) {
				onItemChanged(evt);
			}
		});
		// Fires on every selection change, including the ones populateImages makes through the
		// model, so the preview follows each selection.
		imageBox.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				onImageChanged(evt);
			}
		});
		topPanel.add(imageBox);

		manageButton.setIcon(localizer.loadIcon(null,"Images"));
		manageButton.setToolTipText(localizer.getString("image_manager"));
		manageButton.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent evt) {
				openImageManager(evt);
			}
		});
		topPanel.add(manageButton);
		add(topPanel, BorderLayout.NORTH);
	}

	/**
	 * The selection can be a name that is not in the list, which then shows no preview image.
	 */
	private void onImageChanged(ActionEvent evt) {
		showPreview((String) imageBox.getSelectedItem());
	}

	@Override
	public String getTypeName() {
		return "img";
	}

	@Override
	public boolean supportsTag(Tag tag) {
		return "img".equals(tag.name);
	}

	/**
	 * Shows the image manager on the current source in a modal dialog; setVisible blocks until the
	 * dialog closes, and the list is then refilled from the source and set to the name the manager
	 * reports as selected.
	 */
	private void openImageManager(ActionEvent evt) {
		ImagePanel imagePanel=new ImagePanel();
		imagePanel.setImageStore(resources);
		imagePanel.selectName((String) imageBox.getSelectedItem());
		// The dialog has no owner window, and the modal flag makes setVisible wait for it to
		// close.
		JDialog window=new JDialog((JDialog)null,true);
		window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		window.setMinimumSize(imagePanel.getPreferredSize());
		window.setLayout(new BorderLayout());
		window.add(imagePanel,BorderLayout.CENTER);
		window.setTitle(Localizer.getInstance().getString("image_manager"));
		window.setLocationByPlatform(true);
		window.setVisible(true);
		populateImages(imagePanel.getSelectedName());
	}

	/**
	 * The src may carry the /image/ prefix, which populateImages strips; a tag without src leaves
	 * an empty string selected.
	 */
	@Override
	public void setTag(Tag tag) {
		this.tag=tag;
		populateImages((String) tag.attributes.get("src"));
	}

	/**
	 * Refills the list from the new source while keeping the currently selected name.
	 */
	@Override
	public void setContentSource(PageSource source) {
		resources=source;
		populateImages((String)imageBox.getSelectedItem());
	}

	public Tag getTag(){
		return tag;
	}

	/**
	 * Clears the text, since an img keeps none, and rebuilds src: a listed image gets the /image/
	 * prefix back, so cat.png becomes /image/cat.png; an unlisted name is stored as it stands; no
	 * selection gives an empty src.
	 */
	@Override
	public void fireChange() {
		if(tag!=null){
			tag.text="";
			Object item=imageBox.getSelectedItem();
			if(imageBox.getSelectedIndex()>=0){
				tag.attributes.put("src", "/image/"+item);
			}else if(item!=null)
				tag.attributes.put("src", item.toString());
			else
				tag.attributes.put("src", "");
		}
	}
	/**
	 * Fills the image list and selects the given source without its /image/ prefix
	 */
	private void populateImages(String value){
		// The names are the keys of page 1, sorted so the list order does not depend on the map's
		// order.
		String[] images=(String[])resources.getPage(1).keySet().toArray(new String[0]);
		Arrays.sort(images);
		DefaultComboBoxModel imageModel=new DefaultComboBoxModel(images);
		imageBox.setModel(imageModel);
		// Strips the 7-character prefix, so "/image/cat.png" selects "cat.png". The model takes a
		// name that is not listed too, so fireChange keeps it instead of the first image.
		if(value!=null)
			imageModel.setSelectedItem(value.startsWith("/image/")?value.substring(7):value);
		else
			imageModel.setSelectedItem("");
	}

	/**
	 * Shows the image stored under the name, or clears the preview when there is no source, no
	 * name or no bytes for that name.
	 */
	private void showPreview(String name){
		ImageIcon icon=null;
		if(resources!=null&&name!=null){
			byte[] buffer=(byte[])resources.getPage(1).get(name);
			if(buffer!=null){
				icon=new ImageIcon(buffer);
			}
		}
		preview.setPreviewIcon(icon);
	}

	private void onItemChanged(ItemEvent evt) {
	}

	private JLabel imageLabel;
	private JButton manageButton;
	private JPanel topPanel;
	private JComboBox imageBox;
	private PreviewPanel preview;
}
