/*
 * Main editor window: a toolbar sits above a split pane that holds a tree of book nodes and a
 * content panel, and one TreeArchive is the shared book that open, save and tree selection all act
 * on. The constructor builds the widgets and an empty archive rooted at a single node, then wires
 * tree selection back to valueChanged, which stores pending content edits before showing the newly
 * selected node. Opening a file swaps in a new tree model and records the path in a recent list of
 * at most ten entries kept in user preferences. Unsaved work is tracked by the modified flag plus
 * the two panels' own change flags, and confirmExit checks all three before quitting.
 */
package ir.belvovik.ketabche.editor;

import ir.belvovik.text.StringReplacer;
import ir.belvovik.ketabche.InvalidArchiveException;
import ir.belvovik.ketabche.ListNode;
import ir.belvovik.ketabche.Main;
import ir.belvovik.ketabche.TreeArchive;
import ir.belvovik.tools.Base64Decoder;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MainFrame extends JFrame implements TreeSelectionListener {
	static final Logger logger = LoggerFactory
			.getLogger("aXIubWpmYWNlLmtldGFiY2hlLk1haW5GcmFtZQ==");

	/**
	 * Per-user preference node for this package; the recent-file list is stored in it under the
	 * key current_files.
	 */
	private Preferences prefs = Preferences.userNodeForPackage(MainFrame.class);

	/**
	 * The book being edited; the content panel, details dialog, open and save all use this one
	 * instance, and openFile reloads it in place rather than reassigning it.
	 */
	TreeArchive book;
	private DefaultTreeModel treeModel;
	private ListNode rootNode;
	/** Book modified by other components */
	private boolean modified = false;

	BookContentPanel contentPanel;
	private TreeEditorPanel treeEditor;

	/**
	 * File last opened or saved; it stays null for a new book, which makes save and saveOrSaveAs
	 * go to the Save As dialog.
	 */
	File currentFile;
	/** List of recently used files in ascending order */
	private List recentFiles = new ArrayList();

	private JTextField titleField;
	private JSplitPane splitPane;

	/**
	 * Order matters here: initComponents creates splitPane and packs the frame before the panels
	 * are placed, and the archive must exist before the content panel is handed it.
	 */
	public MainFrame() {
		Localizer loc = Localizer.getInstance();
		setPreferredSize(new Dimension(900, 600));

		initComponents(loc);

		book = new TreeArchive();
		rootNode = new ListNode("book", "");
		treeModel = new DefaultTreeModel(rootNode);
		book.setTree(rootNode);

		this.contentPanel = new BookContentPanel();
		contentPanel.setArchive(book);

		this.treeEditor = new TreeEditorPanel(this);

		treeEditor.getTree().setModel(treeModel);
		treeEditor.getTree().addTreeSelectionListener(this);

		Main.applyDefaultStyle(this);

		// pack() left the frame at its 900-pixel preferred width, so the tree gets the right third
		// (divider at 600) in right-to-left layout and the left third (divider at 300) otherwise.
		if (this.getComponentOrientation() == ComponentOrientation.RIGHT_TO_LEFT) {
			splitPane.setLeftComponent(contentPanel);
			splitPane.setRightComponent(treeEditor);
			splitPane.setDividerLocation((getWidth() * 2) / 3);
		} else {
			splitPane.setLeftComponent(treeEditor);
			splitPane.setRightComponent(contentPanel);
			splitPane.setDividerLocation(getWidth() / 3);
		}

		Main.applyDefaultStyle(this);

		Main.applyDefaultStyle(contentPanel);
		Main.applyDefaultStyle(treeEditor);

		// Gives the new book a default icon, cover and manifest entries before anything is opened.
		setBookInfo();

		// Reading the stored list also rewrites it, because every path is passed through
		// addRecentFile, which saves after each add.
		loadRecentList();

		// Centres the frame; for example, a 1920x1080 screen and a 900x600 frame give the position
		// (510, 240).
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		this.setLocation(
				(int) ((screenSize.getWidth() - getWidth()) / 2),
				(int) ((screenSize.getHeight() - getHeight()) / 2));

	}

	private void initComponents(Localizer loc) {

		titleField = new JTextField();
		splitPane = new JSplitPane();

		JButton saveButton = new JButton();

		titleField.setText("jTextField1");

		// The frame is not closed or disposed automatically when the user closes the window; in
		// this class, confirmExit is where the program ends.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle(Localizer.getInstance().getString("app_title"));
		setLocationByPlatform(true);
		setMinimumSize(new Dimension(600, 500));
		addWindowListener(new MainWindowListener(this));

		splitPane.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// Provisional position only; the constructor sets the final divider once both panels are
		// in place.
		splitPane.setDividerLocation(200);
		splitPane.setOneTouchExpandable(true);
		getContentPane().add(splitPane, BorderLayout.CENTER);

		JButton openButton = new JButton();
		openButton.setIcon(loc.loadIcon(null, "open"));
		openButton.setToolTipText(loc.getString("open"));
		openButton.addActionListener(new OpenDialogListener(this));

		JButton openDropdown = new JButton(loc.loadIcon(null, "dropdown"));
		openDropdown.addActionListener(new PopupButtonListener(this,
				openButton));

		saveButton.setIcon(loc.loadIcon(null, "save"));
		saveButton.setToolTipText(loc.getString("save"));
		saveButton.addActionListener(new SaveListener(this));

		JButton saveAsButton = new JButton();
		saveAsButton.setIcon(loc.loadIcon(null, "saveas"));
		saveAsButton.setToolTipText(loc.getString("saveas"));
		saveAsButton.addActionListener(new SaveAsListener(this));

		JButton bookDetail = new JButton();
		bookDetail.setIcon(loc.loadIcon(null, "detail"));
		bookDetail.setToolTipText(loc.getString("bookdetail"));
		bookDetail.addActionListener(new BookDetailListener(this));

		JButton javaButton = new JButton();
		javaButton.setIcon(loc.loadIcon(null, "java"));
		javaButton.setToolTipText(loc.getString("Make for java"));
		javaButton.addActionListener(new MakeForJavaListener(this, loc));

		JButton epubButton = new JButton();
		epubButton.setIcon(loc.loadIcon(null, "epub"));
		epubButton.setToolTipText(loc.getString("Make for ePub"));
		epubButton.addActionListener(new ExportEpubListener(this, loc));

		JButton pdroidButton = new JButton();
		pdroidButton.setIcon(loc.loadIcon(null, "pdroid"));
		pdroidButton.setToolTipText(loc.getString("Export to pDroid"));
		pdroidButton.addActionListener(new SaveBeforeUploadListener(this, loc));

		JButton uploadButton = new JButton();
		uploadButton.setIcon(loc.loadIcon(null, "upload"));
		uploadButton.setToolTipText(loc.getString("Export to server"));
		uploadButton.addActionListener(new UploadListener(this, loc));

		JButton downloadButton = new JButton();
		downloadButton.setIcon(loc.loadIcon(null, "download.png"));
		downloadButton.addActionListener(new NoOpListener(this));

		JButton settingButton = new JButton();
		settingButton.setIcon(loc.loadIcon(null, "properties"));
		settingButton.setToolTipText(loc.getString("setting"));
		settingButton.addActionListener(new SettingsListener(this));

		JButton aboutButton = new JButton(loc.loadIcon(null, "about"));
		aboutButton.setToolTipText(loc.getString("About"));
		aboutButton.addActionListener(new AboutListenerAlt(this, loc));

		JMenuItem aboutMenu = new JMenuItem(loc.getString("About"),
				loc.loadIcon(null, "about"));
		aboutMenu.addActionListener(new AboutListener(this, loc));

		JMenuItem helpMenu = new JMenuItem(loc.getString("Help"),
				loc.loadIcon(null, "help"));
		helpMenu.addActionListener(new SiteOpenListener(this));

		JMenuItem extraMenu = new JMenuItem(loc.getString((Base64Decoder.decodeString("bGljZW5zZQ=="))), loc.loadIcon("menu",(Base64Decoder.decodeString("bGljZW5zZQ=="))));
		extraMenu.addActionListener(new HelpOpenListener(this));

		JMenuItem updateMenu = new JMenuItem(loc.getString("Update"),
				loc.loadIcon("menu", "update"));
		updateMenu.addActionListener(new WebsiteOpenListener(this));

		JMenuItem bugReportMenu = new JMenuItem(loc.getString("Bug report"),
				loc.loadIcon("menu", "error"));
		bugReportMenu.addActionListener(new UrlOpenListener(this));

		JPopupMenu menu = new JPopupMenu();
		menu.add(aboutMenu);
		menu.add(helpMenu);
		menu.add(updateMenu);
		menu.add(bugReportMenu);

		JButton menuDropdown = new JButton(loc.loadIcon(null, "dropdown"));
		menuDropdown
				.addActionListener(new ShowPopupListener(this, menu, aboutButton));

		JButton exitButton = new JButton();
		exitButton.setIcon(loc.loadIcon(null, "close"));
		exitButton.setToolTipText(loc.getString("exit"));
		exitButton.addActionListener(new ExitActionListener(this));

		JToolBar toolBar = new JToolBar();
		toolBar.setRollover(true);

		toolBar.add(openButton);
		toolBar.add(openDropdown);
		toolBar.add(saveButton);
		toolBar.add(saveAsButton);
		toolBar.add(bookDetail);
		toolBar.add(javaButton);
		toolBar.add(epubButton);
		toolBar.add(uploadButton);
		toolBar.add(new JToolBar.Separator());
		toolBar.add(settingButton);
		toolBar.add(aboutButton);
		toolBar.add(menuDropdown);
		toolBar.add(exitButton);

		getContentPane().add(toolBar, BorderLayout.PAGE_START);

		Main.applyDefaultStyle(menu);

		// Sizes the frame to its 900x600 preferred size, and the constructor relies on that width
		// when it places the divider.
		pack();

	}

	/**
	 * Returns true only when the book reached disk, and false after a write error or a cancelled
	 * Save As; confirmExit uses this result to decide whether to quit. Content edits are flushed
	 * here only for an already named file, because saveAs flushes them itself.
	 */
	private boolean saveOrSaveAs(ActionEvent evt) {
		if (currentFile == null) {
			return saveAs();
		} else {
			try {
				contentPanel.saveContent();
				book.saveFile(currentFile);
				modified = false;
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this,
						"Error in saving file.", "error",
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
	}

	/**
	 * Prompts only if the frame, the content panel or the tree editor reports unsaved changes. Yes
	 * saves first, No quits without saving, and Cancel or closing the prompt keeps the window
	 * open.
	 */
	void confirmExit(WindowEvent evt) {
		if (modified || contentPanel.hasUnsavedChanges()
				|| treeEditor.isModified()) {
			switch (JOptionPane.showConfirmDialog(this, Localizer.getInstance()
					.getString("firechange"),
					Localizer.getInstance().getString("save"),
					JOptionPane.YES_NO_CANCEL_OPTION)) {
			case JOptionPane.YES_OPTION:
				// A cancelled or failed save keeps the program open.
				if (!saveOrSaveAs(null)) {
					return;
				}
			case JOptionPane.NO_OPTION:
				break;
			default:
				/* Cancel */
				return;
			}
		}
		System.exit(0);
	}

	/**
	 * Only the content panel's change flag triggers the save prompt: Cancel aborts the open, and
	 * No drops the pending edits.
	 */
	void openFile(File file) {
		if (contentPanel.hasUnsavedChanges()) {
			int result = JOptionPane.showConfirmDialog(this,
					Localizer.getInstance().getString("Save change?"),
					Localizer.getInstance().getString("Warning"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.YES_OPTION) {
				save();
			} else if (result == JOptionPane.CANCEL_OPTION) {
				return;
			}
		}

		try {
			// The new model, currentFile and the recent-list entry are set only after loadFile
			// returns, so a failed load leaves currentFile pointing at the previous file.
			book.loadFile(file);
			treeModel = new DefaultTreeModel(book.getTree());
			treeEditor.getTree().setModel(treeModel);

			currentFile = file;

			treeEditor.updateUI();

			addRecentFile(file);
		} catch (InvalidArchiveException e) {
			logger.error("Invalid version", e);
			JOptionPane.showMessageDialog(this, "File version not supported",
					"error", JOptionPane.ERROR_MESSAGE);
		} catch (Exception ex) {
			logger.error("Error in opening file", ex);
			JOptionPane.showMessageDialog(this, "Error in opening file.",
					"error", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Asks about unsaved content the same way openFile does, then offers a chooser filtered to
	 * ketabche files; closing the chooser without choosing does nothing.
	 */
	final void openDialog() {
		if (contentPanel.hasUnsavedChanges()) {
			int result = JOptionPane.showConfirmDialog(this,
					Localizer.getInstance().getString("Save change?"),
					Localizer.getInstance().getString("Warning"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.YES_OPTION) {
				save();
			} else if (result == JOptionPane.CANCEL_OPTION) {
				return;
			}
		}

		JFileChooser fileBrowser = Main
				.createFileChooser(new String[] { "ketabche" }, "Ketabche file",
						false);
		fileBrowser.setApproveButtonText(Localizer.getInstance()
				.getString("open"));
		if (fileBrowser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			openFile(fileBrowser.getSelectedFile());
		}
	}

	/**
	 * Flushes content edits into the book before the chooser opens. Returns false when the user
	 * cancels or the write fails; in both cases currentFile and modified are left unchanged.
	 */
	final boolean saveAs() {
		contentPanel.saveContent();
		JFileChooser fileBrowser = Main
				.createFileChooser(new String[] { "ketabche" }, "Ketabche file",
						false);
		fileBrowser.setAcceptAllFileFilterUsed(false);
		fileBrowser.setApproveButtonText(Localizer.getInstance()
				.getString("save"));
		if (fileBrowser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			try {
				String path = fileBrowser.getSelectedFile().getPath();
				// The extension check ignores case: "notes" becomes "notes.ketabche", while
				// "Notes.KETABCHE" is kept as typed.
				if (!path.toLowerCase().endsWith(".ketabche")) {
					fileBrowser.setSelectedFile(new File(path + ".ketabche"));
				}
				book.saveFile(fileBrowser.getSelectedFile());
				currentFile = fileBrowser.getSelectedFile();
				modified = false;
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, "Error in saving file.",
						"error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return false;
	}

	void exitAction(ActionEvent evt) {
		confirmExit(null);
	}

	/**
	 * Sets modified every time the details dialog is shown, whether or not any field was changed.
	 */
	void showBookDetail(ActionEvent evt) {
		BookDetailsDialog detailDialog = new BookDetailsDialog(book, this);
		detailDialog.setVisible(true);
		modified = true;
	}

	/**
	 * Always flushes the content panel first, then writes to currentFile, or falls back to saveAs
	 * when the book has never been saved.
	 */
	final boolean save() {
		contentPanel.saveContent();
		if (currentFile != null) {
			try {
				book.saveFile(currentFile);
				modified = false;
				return true;
			} catch (Exception ex) {
				ex.printStackTrace();
				JOptionPane.showMessageDialog(this, "Error in saving file.",
						"error", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		} else {
			return saveAs();
		}
	}

	/**
	 * Pending edits are stored into the previously shown node before the panel switches, so moving
	 * between nodes keeps them in the book.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent evt) {
		if (contentPanel.hasUnsavedChanges()) {
			contentPanel.saveContent();
		}
		// An empty selection, or a selected component that is not a ListNode, clears the content
		// panel.
		if (treeEditor.getTree().getSelectionCount() >= 1
				&& treeEditor.getTree().getLastSelectedPathComponent() instanceof ListNode) {
			ListNode node = (ListNode) treeEditor.getTree()
					.getLastSelectedPathComponent();

			contentPanel.setBook(node);
		} else {
			contentPanel.setBook(null);
		}
	}

	/**
	 * The icon and cover paths are relative to the working directory. If a file is missing,
	 * readFile prints the error and the book receives null.
	 */
	private void setBookInfo() {

		book.setIcon(readFile(new File("ketabche5"
				+ File.separator + "engine" + File.separator + "icon.png")));
		book.setCover(readFile(new File("ketabche5"
				+ File.separator + "engine" + File.separator + "loading.png")));
		book.setManifestProperty("name", "ketabche");
		book.setManifestProperty("version", "1.0");
		book.setManifestProperty("vendor", "A.Sample");
		book.setManifestProperty("site", "http://www.bookvendor.example");
		book.setManifestProperty("language", "fa");
	}

	/**
	 * Sizes the buffer from available() and fills it with a single read call. Returns null if the
	 * file cannot be opened; errors are printed, never thrown.
	 */
	public static byte[] readFile(File file) {
		FileInputStream iStream = null;

		byte[] data = null;
		try {
			iStream = new FileInputStream(file);
			data = new byte[iStream.available()];
			iStream.read(data);
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (iStream != null) {
					iStream.close();
				}
			} catch (Exception e) {
			}
		}
		return data;
	}

	/**
	 * Lists entries oldest first, since the list is kept in ascending order; when the list is
	 * empty, a single placeholder item with no listener is shown instead.
	 */
	final JPopupMenu buildRecentMenu() {
		JPopupMenu menu = new JPopupMenu();
		if (recentFiles.size() > 0) {
			for (Iterator iter = recentFiles.iterator(); iter.hasNext();) {
				RecentFileEntry entry = (RecentFileEntry) iter.next();
				File f = entry.file;
				JMenuItem item = new JMenuItem(entry.name);
				item.addActionListener(new OpenFileListener(this, f));
				menu.add(item);
			}
		} else {
			JMenuItem item = new JMenuItem(Localizer.getInstance().getString(
					"No recent file"));
			menu.add(item);
		}

		return menu;
	}

	/**
	 * The menu label is the absolute path shortened with a limit of 30, while the File itself is
	 * kept for reopening.
	 */
	private void addRecentFile(File f) {
		final String name = f.getAbsolutePath();
		final String shortName = StringReplacer.shorten(name, 30);

		final RecentFileEntry newEntry = new RecentFileEntry(this);
		newEntry.name = shortName;
		newEntry.file = f;

		recentFiles.add(newEntry);

		// Walks backward from the entry before the new one, so removals never shift indexes still
		// to visit. Example: ten stored plus a new path gives 11, and the bound i < 1 drops index
		// 0; if the path was already at index 4, that copy goes first, the size returns to 10 and
		// index 0 stays.
		for (int i = recentFiles.size() - 2; i >= 0; i--) {
			final RecentFileEntry entry = (RecentFileEntry) recentFiles.get(i);
			final File entryFile = entry.file;

			// Keeps the ten newest entries, each file once.
			if (i < recentFiles.size() - 10 || entryFile.getPath().equals(f.getPath())) {
				recentFiles.remove(i);
			}
		}

		saveRecentList();
	}

	/**
	 * Joins absolute paths with "|" in list order, e.g. a|b for two entries; an empty list stores
	 * "", which loadRecentList reads back as no entries.
	 */
	private void saveRecentList() {
		StringBuilder files = new StringBuilder();
		for (int i = 0; i < recentFiles.size(); i++) {
			files.append(((RecentFileEntry) recentFiles.get(i)).file
					.getAbsolutePath());
			if (i < recentFiles.size() - 1) {
				files.append("|");
			}
		}
		prefs.put("current_files", files.toString());
	}

	private void loadRecentList() {
		recentFiles.clear();

		String list = prefs.get("current_files", "");
		if (list.length() > 0) {
			// The pipe is escaped because split takes a regular expression, in which an unescaped
			// "|" means alternation.
			String[] paths = list.split("\\|");

			for (String path : paths) {
				addRecentFile(new File(path));
			}
		}
	}
}
