package org.ralbevik.gui.file;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.ralbevik.data.layout.SlideShowLayoutInfo;
import org.ralbevik.data.layout.xml.LayoutSerializer;
import org.ralbevik.file.FileHelper;
import org.ralbevik.gui.Main;
import org.ralbevik.gui.RalbeVikUI;
import org.ralbevik.gui.editor.Editor;
import org.ralbevik.gui.editor.EditorManager;
import org.ralbevik.gui.editor.text.TextEditor;
import org.ralbevik.gui.prefs.data.PreferenceInfo;
import org.ralbevik.gui.util.OsNameHelper;
import org.ralbevik.gui.util.ShowHelper;
import org.ralbevik.gui.util.input.InputDialog;
import org.ralbevik.gui.util.tree.TreeHelper;
import org.ralbevik.i18n.TextDisplayManager;
import org.ralbevik.i18n.TextDisplayer;
import org.ralbevik.image.ImageFileHelper;
import org.ralbevik.prefs.ui.ComponentConfigurator;
import org.ralbevik.produce.DirectoryActionEvent;
import org.ralbevik.produce.SlideShowDirectory;
import org.ralbevik.produce.build.BuildEventListener;
import org.ralbevik.produce.sow.SowEventListener;
import org.ralbevik.project.SlideShowProject;
import org.ralbevik.project.SlideShowProperties;

/**
 *
 * Gere l'arboresence des fichirs du projet.
 * Manipule la selection de dossier necessaire a la generation.
 *
 */

public class FileManager extends JPanel implements SowEventListener, BuildEventListener, FileSelectionObserver {

    /** identifiant */
    private static final long serialVersionUID = 4171612658905421676L;

    /**
     * HTML fragments for confirmation messages. Red marks documents with unsaved changes, and
     * messages using them are wrapped by htmlize.
     */
    private static final String HTML_START = "<html>";
    private static final String HTML_END = "</html>";
    private static final String RED_TEXT_START = "<span style=\"color: red\">";
    private static final String RED_TEXT_END = "</span>";
    private static final String BR_TAG = "<br>";
    private static final String LI_END = "</li>";
    private static final String LI_START = "<li>";
    private static final String UL_END = "</ul>";
    private static final String UL_START = "<ul>";

    /** configurer preferences du dialogue de saisi d'un nom de dossier */
    private static final String PERFS_FOLDER_NAME_INPUT_DIALOG = "folder.name.input.dialog";

    /** cle preferences des elements selectionnes  */
    private static final String SELECTION_KEY = "file.selection";

    /** separateur des elements selectionnes */
    private static final String SELECTION_SEPARATOR = ",";

    /**
     * Keys of the two tree filters in the application preferences, stored per class.
     */
    private static final String PREFS_SHOW_FILES = "show.files";
    private static final String PREFS_SHOW_IMAGES_IN_SLIDE_SHOWS = "show.images.in.slide.show";

    /** chemin de l'icone des dossiers standards */
    private static final String FOLDER_ICON = "/images/file/directory.png";

    /** chemin de l'icone des documents skin */
    private static final String SKIN_DOC_ICON = "/images/file/skinDoc.png";

    /** chemin de l'icone des documents skin en erreur */
    private static final String SKIN_DOC_ERROR_ICON = "/images/file/skinDoc-error.png";

    /** chemin de l'icone du dossier skins */
    private static final String SKINS_DIR_ICON = "/images/file/directory-skins.png";

    /** chemin de l'icone des dossiers standards */
    private static final String DIRECTORY_ICON = "/images/file/directory.png";

    /** chemin de l'icone du dossier projet */
    private static final String PPROJECT_ROOT_ICON = "/images/file/project-directory.png";

    /** chemin de l'icone des sources en conversion directe */
    private static final String SRC_DIRECTORY_ICON = "/images/file/directory-src.png";

    /** chemin de l'icone des dossiers exclus en mode conversion directe */
    private static final String EXCLUDED_DIRECTORY_ICON = "/images/file/directory-excluded.png";

    /** chemin de l'icone des images a convertir */
    private static final String IMAGE_DIRECTORY_ICON = "/images/file/directory-images.png";

    /** chemin de l'icone des images après conversion */
    private static final String IMAGE_REPOSITORY_ICON = "/images/file/repository.png";

    /** chemin de l'icone des images avant la conversion */
    private static final String ORIGIN_DIRECTORY_ICON = "/images/file/origin.png";

    /** chemin de l'icone des dossiers indisponibles */
    private static final String SRC_ERROR_ICON = "/images/file/directory-src-error.png";

    /** chemin de l'icone des dossiers de depot indisponibles */
    private static final String IMAGE_REPOSITORY_ERROR_ICON = "/images/file/repository-error.png";

    /** chemin de l'icone des dossiers d'origine indisponibles */
    private static final String ORIGIN_ERROR_ICON = "/images/file/origin-error.png";

    /** chemin de l'icone des sources en mode conversion par transfert de projet */
    private static final String SRC_SOW_ICON = "/images/file/directory-src-sow.png";

    /** chemin de l'icone du depot en mode conversion par transfert de projet */
    private static final String IMAGE_REPOSITORY_SOW_ICON = "/images/file/repository-sow.png";

    /** chemin de l'icone de l'origine en mode conversion par transfert de projet */
    private static final String ORIGIN_SOW_ICON = "/images/file/origin-sow.png";

    /** chemin de l'icone des proprietes du projet */
    private static final String PROPERTIES_SLIDE_SOW_ICON = "/images/file/properties.png";

    /** chemin de l'icone des layouts du projet */
    private static final String LAYOUT_SLIDE_SOW_ICON = "/images/file/layout.png";

    /** chemin de l'icone des layouts du projet en erreur */
    private static final String LAYOUT_SLIDE_SOW_ERROR_ICON = "/images/file/layout-error.png";

    /** chemin de l'icone du contenu d'un diaporama */
    private static final String CONTENT_SLIDE_SOW_ICON = "/images/file/content.png";

    /** chemin de l'icone du contenu d'un diaporama en erreur */
    private static final String CONTENT_SLIDE_SOW_ERROR_ICON = "/images/file/content-error.png";

    /** chemin de l'icone des images */
    private static final String IMAGE_FILE_ICON = "/images/file/image-file.png";

    /** chemin de l'icone des fichiers HTML */
    private static final String FILE_HTML_ICON = "/images/file/file-html.png";

    /** chemin de l'icone des fichiers HTML en erreur */
    private static final String FILE_HTML_ERROR_ICON = "/images/file/file-html-error.png";

    /** chemin de l'icone des fichiers CSS */
    private static final String FILE_CSS_ICON = "/images/file/file-css.png";

    /** chemin de l'icone des fichiers XML */
    private static final String FILE_XML_ICON = "/images/file/file-xml.png";

    /** chemin de l'icone des fichiers XML en erreur */
    private static final String FILE_XML_ERROR_ICON = "/images/file/file-xml-error.png";

    /** chemin de l'icone des fichiers javascript */
    private static final String FILE_JS_ICON = "/images/file/file-js.png";

    /** chemin de l'icone des fichiers PHP */
    private static final String FILE_PHP_ICON = "/images/file/file-php.png";

    /** chemin de l'icone des fichiers simple texte */
    private static final String FILE_TEXT_ICON = "/images/file/fileText.png";

    /** chemin de l'icone des fichiers autres que ceux deja nommes */
    private static final String FILE_ICON = "/images/file/file.png";

    /** composant permetant de lire le texte localisee des differentes parties du composant manager */
    TextDisplayer textDisplayer;

    /** objet notifie des actions sur les dossiers */
    private FileManagerObserver observer;

    /** arbre des dossiers */
    private JTree fileTree = null;

    /** noeud en cours de manipulation */
    DefaultMutableTreeNode nodeUnderMenu = null;

    /** modele de selection */
    private FileSelection fileSelection;

    /**
     * Model of the current project's tree; set only by initFileTree.
     */
    private FileTreeModel treeModel;

    /** filtre d'affichage des fichiers autre que textuels */
    private boolean showFilesTreeFilter;

    /** filtre d'affichage des images constituant les diaporama */
    private boolean showImageInSlideShowsTreeFilter;

    /** controleur du nom de dossier */
    private FileDirectoryNameChecker skinNameChecker =
        new FileDirectoryNameChecker();

    /** menu contextuelle pour manipluper un fichier selon que son edition */
    private JPopupMenu filePopupMenu = null;

    /**
     * File menu items whose visibility and enabled state are recomputed on every right click.
     */
    private JMenuItem saveMenuFileItem = null;
    private JMenuItem cancelMenuFileItem = null;
    private JMenuItem closeMenuFileItem = null;
    private JMenuItem openMenuFileItem = null;

    /** menu contextuel pour manipuler un dossier */
    private JPopupMenu dirPopupMenu = null;

    /** menu listant les layouts existants */
    private JMenu addLayoutMenu = null;

    /** plus recent fichier layout en attente d'ajout */
    private File layoutToPast = null;

    /** menu pour creer un layout */
    private JMenuItem newLayoutMenuItem = null;

    /** menu permettant d'ouvrir un document dans editeur ou dans un editeur graphique */
    private JMenu openWithMenu = null;

    /** menu ouvrant un document dans un editeur graphique si possible */
    private JMenuItem graphicEditorMenuItem = null;

    /** menu ouvrant un document dans l'editeur de texte */
    private JMenuItem textEditorMenuItem = null;

    /** menu generant l'arborescence d'un nouveau kin */
    private JMenuItem addSkinMenuItem = null;

    /** menu effacant le fichier selectionne */
    private JMenuItem deleteFileMenuItem = null;

    /** menu creant les pages HTML a partir d'un fichier "slideshow.xml" */
    private JMenuItem slideshowBiuldMenu;

    /** menu affichant la presentation HTML du diaporama à partir d'un fichier contenu */
    private JMenuItem slideshowShowMenu;

    /** separateur entre les menus de manipulation des fichiers contenus et les autres */
    private JSeparator slideshowSeparator;

     /** separateur entre les menus des manipulations des sous dossiers et le menu de creation de dossiers/fichiers */
    private JSeparator dirMenuSeparator = null;

    /** effecte d'un transfer complet de projet un dossier source d'un diaporama */
    private JMenuItem sowDirMenuItem = null;

    /** reconstruit le dossier standar d'un diaporama a partir de son fichier "slideshow.xml" */
    private JMenuItem buildDirMenuItem = null;

    /** afficher le page d"entrée de la présentation de diaporama du dosieir de parametrage du diaporama */
    private JMenuItem showDirMenuItem = null;

    /** re-scanner entierement l'arbre */
    private JMenuItem refreshMenuItem = null;

    /** Bouton de menu hide/show les images */
    private JCheckBoxMenuItem hideShowImageFiles = null;

    /** Bouton de menu hide/show tous les types de fichiers */
    private JCheckBoxMenuItem hideShowAllFiles = null;

    /** barre de defilement de l'arbre des dossiers */
    private JScrollPane fileScrollPane;

    /** texte du panneau de selection */
    private JLabel selectLabel;

    /** panneau de selection */
    private JPanel fileSelectionPanel;

    /** bouton de deselection de tout */
    private JButton unselectAllButton;

    /** separateur entre les menus manipulaipulant des dossiers/fichier et le menut de suppresion */
    private JSeparator fileSeparator;

    /** menu de renommage de fichier */
    private JMenuItem renameFileMenuItem;

    /**
     * Folder menu items for creating, deleting and renaming folders.
     */
    private JMenuItem newFolderMenuItem;
    private JMenuItem deleteFolderMenuItem;
    private JMenuItem renameFolderMenuItem;

    /** separeur entre les menus manipulant des dossiers et le menu créer nouveau dossier */
    private JSeparator dirMenuFolderSeparator;

    /**
     * Dialog shared by every name prompt; see getFolderNameInputDialog.
     */
    private InputDialog folderNameInputDialog;

    /**
     * Folder menu item that creates an empty file.
     */
    private JMenuItem newFileMenuItem;

    /**
     * Verifier si le dossier est le dossier des images d'un diaporama en filtre "only"
     * @param directory dossier à tester
     * @return true si le dossier donné est celui des images pour le diaporama
     */
    static boolean isDirectImageDirSlideShow(File directory) {
        // Requires an open project. True only when the image folder filter is "only" and the
        // folder's own name equals the configured image folder name; the full path is not
        // compared.
        SlideShowProperties props = Main.get().getCurrentProject().getProperties();
        return props.getImageDirFilter().equals("only") &&
            directory.getName().equals(props.getImageDirName());
    }


    /**
     * Construire l'arbre de manipulation des fichiers et des dossiers
     */
    public FileManager() {
        super();
        // The Class object is looked up once and kept in fileManagerClass.
        textDisplayer = TextDisplayManager.createTextDisplayFor(
                fileManagerClass != null ? fileManagerClass :
                    (fileManagerClass=loadClass("org.ralbevik.gui.file.FileManager")));
        initialize();
        // The filters are read after initialize. Their check box items are created lazily on first
        // use of the folder menu, so they start from these values.
        showFilesTreeFilter = Main.preferences.getBoolean(
                PREFS_SHOW_FILES, getClass(), false);
        showImageInSlideShowsTreeFilter = Main.preferences.getBoolean(
                PREFS_SHOW_IMAGES_IN_SLIDE_SHOWS, getClass(), false);
    }

    /**
     * Construire les composants graphiques
     */
    private void initialize() {
        // The tree fills the centre, with the selection summary and unselect button below it; the
        // summary stays hidden until a folder is checked.
        setLayout(new BorderLayout());
        add(getFileScrollPane(), BorderLayout.CENTER);
        add(getFileSelectionPanel(), BorderLayout.SOUTH);
    }

    /**
     * defilement de l'arbre
     * @return barre de defilement
     */
    private JScrollPane getFileScrollPane() {
        if (fileScrollPane == null) {
            fileScrollPane = new JScrollPane();
            fileScrollPane.setViewportView(getFileTree());
        }
        return fileScrollPane;
    }

    /**
     * arbre de manipulation des dossiers et des fichiers
     * @return arbre de manipulation des dossiers/fichiers
     */
    private JTree getFileTree() {
        if (fileTree == null) {
            // The tree starts without a model. One is set only by initFileTree, so
            // getFileTreeModel returns null until a project is loaded.
            fileTree = new JTree((DefaultMutableTreeNode)null);
            fileTree.setRootVisible(false);
            fileTree.setModel(null);
            // The FileSelection is both the tree's selection model and the source of
            // fileSelectionChanged calls to this panel.
            fileSelection = new FileSelection(fileTree);
            fileTree.setSelectionModel(fileSelection);
            fileSelection.addObserver(this);
            // On macOS every row takes the height of the project root icon.
            if (OsNameHelper.isMac()) {
                fileTree.setRowHeight(RalbeVikUI.getIcon(
                        PPROJECT_ROOT_ICON).getIconHeight());
            }
            fileTree.addMouseListener(new MouseAdapter() {
                public void mouseClicked(final MouseEvent e) {
                    // Handling is posted to the end of the event queue, so it runs after every
                    // listener of this mouse event, including the tree's own selection handling.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            onMouseClicked(e);
                        }
                    });
                }
            });
            fileTree.addKeyListener(new KeyAdapter() {
                public void keyPressed(final KeyEvent e) {
                   // Key handling is posted to the end of the event queue for the same reason as
                   // mouse clicks.
                   SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            onKeyPressedAction(e);
                        }
                    });
                }
            });
            fileTree.setTransferHandler(new FileTransferHandler(this));
            fileTree.setDragEnabled(true);
            fileTree.setEnabled(true);
        }
        return fileTree;
    }

    /**
     * modele de donnees de l'abre
     * @return modele de l'abre
     */
    public FileTreeModel getFileTreeModel() {
        return (FileTreeModel)fileTree.getModel();
    }

    /**
     * panneau d'affichage des elements selectionnes
     * @return panneau d'affichage des elements selectionnes
     */
    private JPanel getFileSelectionPanel() {
        if (fileSelectionPanel == null) {
            selectLabel = new JLabel();
            selectLabel.setText("");
            selectLabel.setHorizontalAlignment(SwingConstants.CENTER);
            selectLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            selectLabel.setFont(new Font("Dialog", Font.PLAIN, 11));
            fileSelectionPanel = new JPanel();
            fileSelectionPanel.setLayout(new BorderLayout());
            fileSelectionPanel.add(getUnselectAllButton(), BorderLayout.SOUTH);
            fileSelectionPanel.add(selectLabel);
            fileSelectionPanel.setVisible(false);
        }
        return fileSelectionPanel;
    }

    /**
     * Bouton de deselection
     * @return  bouton de deselection
     */
    private JButton getUnselectAllButton() {
        if (unselectAllButton == null) {
            unselectAllButton = new JButton();
            textDisplayer.register(unselectAllButton, "file.unselect.all");
            textDisplayer.registerToolTip(unselectAllButton, "file.unselect.all.tooltip");
            unselectAllButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    unselectAll();
                }
            });
        }
        return unselectAllButton;
    }

    /**
     * Only the flag and the menu check mark change here. The tree keeps its content until
     * initFileTree runs again, and nothing is persisted.
     */
    public void setShowFiles(boolean showFiles) {
        showFilesTreeFilter = showFiles;
        getHideShowAllFiles().setSelected(showFiles);
    }

    public void setShowImageInSlideShows(boolean showImageInSlideShows) {
        showImageInSlideShowsTreeFilter = showImageInSlideShows;
        getHideShowImageFile().setSelected(showImageInSlideShows);
    }

    public boolean isShowFilesTreeFilter() {
        return showFilesTreeFilter;
    }

    public boolean isShowImageInSlideShowsTreeFilter() {
        return showImageInSlideShowsTreeFilter;
    }

    /**
     * Definir valeur par defaut d'un preference
     * valeur par defaut des préférences de fichier selectionne: null.
     */
    public String getDefaultValue(PreferenceInfo prefInfo) {
        // Every preference defaults to null.
        return null;
    }

    public FileManagerObserver getObserver() {
        return observer;
    }

    public void setObserver(FileManagerObserver observer) {
        this.observer = observer;
    }

    /**
     * Gerer le clique de la souris sur l'abre des dossiers.
     * @param e evenement de la souris
     */
    void onMouseClicked(MouseEvent e) {
        // The first click of a double click also arrives here with a count of 1. A double click
        // therefore runs the single-click handling before opening the file.
        if (e.getClickCount() == 2) {
            onDoubleClick(e);
        } else if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON3) {
            onRightClick(e);
        } else if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1) {
            onSimpleClick(e);
        }
    }

    /**
     * Appliquer la selection de dossier memorisee dans les preferences d'utilisateur.
     * @param selection liste des ID de dossiers selectionnes separes par une virgule.
     */
    public void applySelection(String selection) {
        // A selection stored in the application-wide preferences under SELECTION_KEY is moved once
        // into the project preferences and then removed from the global store. That moved value is
        // not what gets applied here; only the selection argument is parsed below.
        String strSelection = Main.preferences.get(SELECTION_KEY, getClass(), null);
        if (strSelection != null) {
            Main.get().getRalbeVik().getProjectPrefs().storeFileSelection(strSelection);
            Main.preferences.remove(SELECTION_KEY, getClass());
        }

        Set nodes = new HashSet();
        // Tokens are absolute paths joined by commas, as written by storeFileSelectionPreference,
        // for example "/p/a,/p/b". Paths without a node in the current model are skipped,
        // duplicates collapse in the set, and an empty string gives an empty set.
        StringTokenizer token = new StringTokenizer(selection, SELECTION_SEPARATOR);
        while (token.hasMoreElements()) {
            String dirName = token.nextToken();
            File dir = new File(dirName);
            // treeModel is set only by initFileTree, so the tree must already be built for the
            // current project when this runs.
            DefaultMutableTreeNode n = treeModel.getNodeFromUserObject(dir);
            if (n != null) {
                nodes.add(n);
            }
        }
        fileSelection.setCheckedNodes(nodes);
    }

    /**
     * Retient les dossiers cochés à memoriser dans les preferences
     */
    private void storeFileSelectionPreference() {
        if (Main.get().hasCurrentProject()) {
            Set directories = fileSelection.getAllDircetorySelection();
            // Builds the list read back by applySelection. Two checked folders give "/p/a,/p/b",
            // with no trailing separator. Nothing is stored when no project is open.
            StringBuffer strBuff = new StringBuffer();
            Iterator i = directories.iterator();
            while (i.hasNext()) {
                File f = (File)i.next();
                strBuff.append(f.getAbsolutePath());
                if (i.hasNext()) {
                    strBuff.append(SELECTION_SEPARATOR);
                }
            }
            Main.get().getRalbeVik().getProjectPrefs().storeFileSelection(strBuff.toString());
        }
    }

    /** Deseleectionner toute la selection */
    public void unselectAll() {
        fileSelection.uncheckAll();
    }

    /**
     * action sur F5 rescaner l'abre
     * @param e evenement du clavier.
     */
    void onKeyPressedAction(KeyEvent e) {
        // F5 rebuilds the whole tree from disk and keeps checked folders that still exist.
        if (e.getKeyCode() == KeyEvent.VK_F5) {
            initFileTree(Main.get().getCurrentProject());
        }
    }

    /**
     * bouite de dialogue de confirmation de l'action
     * @param message message explicatif de l'action
     * @param titleKey cle du titre de la boite de dialogue
     * @param icon icon de l'action
     * @return true si le bouton d'execusion de l'action est selectionne
     */
    private boolean confirmContinueAction(Object message, String titleKey, ImageIcon icon) {
        // Continue is the first option, so choosing it is the only answer that returns true.
        return confirmAction(message, titleKey, icon,
                new String[] {
                    textDisplayer.getString("option.continue"),
                    textDisplayer.getString("option.cancel")
                });
    }

    /**
     * bouite de dialogue de confirmation de l'action
     * @param message message explicatif de l'action
     * @param titleKey cle du titre de la boite de dialogue
     * @param icon icon de l'action
     * @param options liste des bouttons de la boite de dialogue
     * @return true si la première option est choisie
     *
     */
    private boolean confirmAction(Object message, String titleKey, ImageIcon icon, Object[] options) {
        // OK_OPTION is 0, the index of the first option, so only the first button counts as
        // confirmation.
        return actionOption(message, titleKey, icon, options) == JOptionPane.OK_OPTION;
    }

    /**
     * bouite de dialogue de confirmation de l'action
     * @param message message explicatif de l'action
     * @param titleKey cle du titre de la boite de dialogue
     * @param icon icon de l'action
     * @param options liste des bouttons de la boite de dialogue
     * @return identifiant du bouton selectionnee
     *
     */
    private int actionOption(Object message, String titleKey, ImageIcon icon, Object[] options) {
        return RalbeVikUI.showConfirmAction(message,
                textDisplayer.getString(titleKey), icon, options);
    }

    /**
     *  fichier sur lequelse porte l'action courante
     * @return objet du dossier/fichier selectionne dans l'abre
     */
    private File getCurrentFileToEdit() {
        File f = getFileUnderMenu();
        // A skin appears as a directory node but is edited through the file returned by
        // getSkinEditableFile.
        return SlideShowProject.isSkinFile(f) ?
                SlideShowProject.getSkinEditableFile(f) :
                    f;
    }

    /**
     * ouvre une edition du fichiers selectionne au doublecliquer
     * @param e evenement de la sourie
     */
    private void onDoubleClick(MouseEvent e) {
        if (setNodeUnderMenu(e)) {
            File f = getFileUnderMenu();
            if (f.isFile() || SlideShowProject.isSkinFile(f)) {
                File toEdit = getCurrentFileToEdit();
                // Opens only what the editor manager accepts by file name; other files and folders
                // are ignored.
                if (Main.get().getEditorManager().isEditable(toEdit.getName())) {
                    Main.get().getEditorManager().openEditor(toEdit.getName(), toEdit);
                }
            }
        }
    }

    /**
     * Gere le clique sur les cases à cochée de la selection
     * @param e
     */
    private void onSimpleClick(MouseEvent e) {
        DefaultMutableTreeNode node = TreeHelper.getNode(fileTree, e);
        if (node != null) {
            if (fileSelection.isCheckableNode(node)) {
                fileSelection.managedCheckedElement(node);
            }
        }
        // The flag is cleared after every left click, whether or not a checkable node was hit.
        fileSelection.selectionChanged = false;
    }

    /**
     * memorisation des dossiers/fichiers selestionnes et maj informative du panneau de selection.
     * @param selection objet de selection de dossiers.
     */
    public void fileSelectionChanged(FileSelection selection) {
        // Each change is stored in the project preferences before the summary label is updated.
        storeFileSelectionPreference();
        updateSelectionInfo(selection);
    }

    /**
     * maj informative du panneau de selection.
     * @param selection objet de selection des dossiers.
     */
    private void updateSelectionInfo(FileSelection selection) {
        if (Main.get().hasCurrentProject()) {
            StringBuffer buffTxt = new StringBuffer();
            // Label example: with 2 folders and 1 slide show it reads "2 <folders>, 1 <slide
            // show>", using the plural key whenever a count is above 1.
            int nbSelection = selection.countDirectorySelection(!Main.get().getCurrentProject().isRepositoryProject());
            if (nbSelection > 0) {
                buffTxt.append(nbSelection).append(' ');
                if (nbSelection > 1) {
                    buffTxt.append(TextDisplayer.getString("file.selection.directories", getClass()));
                } else {
                    buffTxt.append(TextDisplayer.getString("file.selection.directory", getClass()));
                }
            }
            if (selection.hasSlideShowSelection()) {
                buffTxt.append(", ").append(selection.getSlideShowSelectionCount()).append(' ');
                if (selection.getSlideShowSelectionCount() > 1) {
                    buffTxt.append(TextDisplayer.getString("file.selection.slide.shows", getClass()));
                } else {
                    buffTxt.append(TextDisplayer.getString("file.selection.slide.show", getClass()));
                }
            }
            selectLabel.setText(buffTxt.toString());
            // The panel is shown only when at least one folder is counted; a slide show count
            // alone leaves it hidden.
            fileSelectionPanel.setVisible(nbSelection > 0);
        }
    }

    /**
     * ouvrir le menu contextuel du dossier/fichier selectionne
     * @param e evenement de la sourie
     */
    private void onRightClick(MouseEvent e) {
        if (setNodeUnderMenu(e)) {
            File file = getFileUnderMenu();
            SlideShowProject project = Main.get().getCurrentProject();
            // The ".project" file gets no menu. Skin entries are directories but use the file
            // menu. Other folders get the folder menu only when they are outside the origin and
            // repository trees and are not a direct image folder. The project root is the
            // exception and always gets it.
            if (file.isFile() && !".project".equals(file.getName())) {
                showFilePopupMenu(e);
            } else if (file.isDirectory()) {
                if (file.getName().equals("skins")) {
                    showDirPopupMenu(e);
                } else if (SlideShowProject.isSkinFile(file)) {
                    showFilePopupMenu(e);
                } else if ((!project.isInOrigin(file) && !project.isInRepository(file)
                        && !isDirectImageDirSlideShow(file)) || project.getLocation().equals(file)) {
                    showDirPopupMenu(e);
                }
            } else if (file.equals(project.getRepositoryDirectory())) {
                Main.get().getRalbeVik().getNoRepositoryPopupMenu().show(fileTree,
                        e.getX(), e.getY());
            } else if (file.equals(project.getOriginDiretory())) {
                Main.get().getRalbeVik().getNoOriginDirPopupMenu().show(fileTree,
                        e.getX(), e.getY());
            } else if (file.equals(project.getSrcDirectory()) &&
                    !project.isRepositoryProject() &&
                    !project.isReverseProject()) {
                Main.get().getRalbeVik().getNoSrcDirPopupMenu().show(fileTree,
                        e.getX(), e.getY());
            }
        }
    }

    /**
     * afficher le pop up menu de manipulation de dossier a l'emplacement du curseur de la sourie
     * @param e evenement de la sourie
     */
    private void showDirPopupMenu(MouseEvent e) {
        SlideShowProject project = Main.get().getCurrentProject();
        File file = getFileUnderMenu();
        boolean isInSrc = project.isInSrc(file);
        boolean isSkinsDir = file.getName().equals("skins");
        boolean isSrc = project.isSrcDirectory(file);
        boolean isSlideshow = SlideShowDirectory.isSlideshowDirectory(file, project.getProperties());
        boolean isRoot = file.equals(project.getLocation());
        File layout = SlideShowProject.getLayoutFileInDir(file);
        File content = new File(file, "slideshow.xml");
        // The layout entry is labelled as a replacement when the folder already holds a layout
        // other than the pending layoutToPast.
        textDisplayer.register(getAddLayoutMenu(),
                layout.exists() && !layout.equals(layoutToPast) ?
                        "menu.dir.replace.layout" : "menu.dir.add.layout");
        // The skins folder offers adding a skin but not a new folder or file, and it cannot be
        // renamed. The root and the source folder can be neither renamed nor deleted. Layout
        // actions appear only at the root or inside the source tree. Refresh and the two filters
        // appear only on the root. Build is enabled only when the folder holds a slideshow.xml.
        getNewFolderMenuItem().setVisible(!isSkinsDir);
        getNewFileMenuItem().setVisible(!isSkinsDir);
        getRenameFolderMenuItem().setEnabled(!isSkinsDir && !isRoot && !isSrc);
        getDeleteFolderMenuItem().setEnabled(!isRoot && !isSrc);
        getAddSkinMenuItem().setVisible(isSkinsDir || isRoot);
        getDirMenuFolderSeparator().setVisible(isRoot || isInSrc);
        getNewLayoutMenuItem().setVisible(isRoot || isInSrc);
        getAddLayoutMenu().setVisible(isRoot || isInSrc);
        getDirMenuSeparator().setVisible((isSlideshow && isInSrc) || isRoot);
        getRefreshMenuItem().setVisible(isRoot);
        getHideShowAllFiles().setVisible(isRoot);
        getHideShowImageFile().setVisible(isRoot);
        getSowDirMenuItem().setVisible(isSlideshow && isInSrc);
        getBuildDirMenuItem().setVisible(isSlideshow && isInSrc);
        getBuildDirMenuItem().setEnabled(content.exists() && isInSrc);
        getShowDirMenuItem().setVisible(isSlideshow && isInSrc);
        getShowDirMenuItem().setEnabled(ShowHelper.hasHtmlToShow(file));
        getDirPopupMenu().show(fileTree, e.getX(), e.getY());
    }

    /**
     * afficher le pop up menu de manipulation de fichier à l'emplacement du curseur de la sourie
     * @param e evenement de la sourie
     */
    private void showFilePopupMenu(MouseEvent e) {
        File file = getFileUnderMenu();
        Editor ed = Main.get().getEditorsContainer().getEditor(getCurrentFileToEdit());
        // Anything outside the origin and repository trees counts as source here, and only source
        // files show rename and delete.
        boolean isInSrc = !Main.get().getCurrentProject().isInOrigin(file) &&
            !Main.get().getCurrentProject().isInRepository(file);
        boolean isLayout = SlideShowProject.isLayoutFile(file);
        boolean isContent = SlideShowProject.isContentFile(file);
        boolean isEditable = Main.get().getEditorManager().isEditable(file.getName());
        // With no open editor the file counts as read-only, so save and cancel are hidden. They
        // stay visible but disabled while an editable document is unchanged.
        boolean isReadOnly = ed == null || ed.isReadOnly();
        boolean isProperties = SlideShowProject.isProjectPropertiesFile(file);
        getOpenMenuFileItem().setEnabled(ed == null);
        getSaveMenuFileItem().setVisible(!isReadOnly);
        getSaveMenuFileItem().setEnabled(ed != null && ed.hasDocumentModified());
        getCancelMenuFileItem().setVisible(!isReadOnly);
        getCancelMenuFileItem().setEnabled(
                isEditable && ed != null && ed.hasDocumentModified());
        getCloseMenuFileItem().setEnabled(ed != null);
        getOpenWithMenu().setVisible(multipleEditorFile(file));
        getSlideshowSeparator().setVisible(isContent);
        getSlideshowBuildMenu().setVisible(isContent);
        getSlideshowShowMenu().setVisible(isContent);
        getSlideshowShowMenu().setEnabled(ShowHelper.hasHtmlToShow(file.getParentFile()));
        getFileSeparator().setVisible(isInSrc);
        getRenameFileMenuItem().setVisible(isInSrc);
        // Layout, content and project properties files cannot be renamed. Content and properties
        // files cannot be deleted, but a layout can.
        getRenameFileMenuItem().setEnabled(!isLayout && !isContent && !isProperties);
        getDeleteFileMenuItem().setVisible(isInSrc);
        getDeleteFileMenuItem().setEnabled(!isContent && !isProperties);
        getFilePopupMenu().show(fileTree, e.getX(), e.getY());
    }

    /**
     * verifier le nombre de type d'edition d'un fichier
     * @param file fichier traite.
     * @return true s'il y a plusieurs manieres d'editer le fichier.
     */
    private boolean multipleEditorFile(File file) {
        // For a skin, which is a directory, the first name returned by File.list decides. That
        // call returns entries in no guaranteed order, and the directory needs at least one entry.
        return TextEditor.isTextEditable(SlideShowProject.isSkinFile(file) ?
                file.list()[0] : file.getName());
    }

    /**
     * objet de selection
     * @return objet de selection des dossiers.
     */
    public FileSelection getFileSelection() {
        return fileSelection;
    }

    /**
     * definir le noeud cliqué.
     * @param e evenement de la sourie.
     * @return true si un noeud a ete determine
     */
    private boolean setNodeUnderMenu(MouseEvent e) {
        // Cleared first so a click outside any row leaves no node from an earlier click.
        nodeUnderMenu = null;
        TreePath selPath = fileTree.getPathForLocation(e.getX(), e.getY());
        if (selPath != null) {
            nodeUnderMenu = (DefaultMutableTreeNode)selPath.getLastPathComponent();
        }
        return nodeUnderMenu != null;
    }

    /**
     * objet de dossier dans l'abre
     * @return objet de dossier à l'emplacement du curseur de la sourie.
     */
    File getFileUnderMenu() {
        // Requires a prior successful setNodeUnderMenu; nodeUnderMenu is null after a click that
        // hit no row.
        return (File)nodeUnderMenu.getUserObject();
    }

    /**
     * construire l'arbre des dossiers.
     * @param project projet traite
     */
    public void initFileTree(SlideShowProject project) {
        // The observer is detached while the tree is rebuilt, so the uncheckAll and
        // setCheckedNodes calls below do not write an intermediate, emptied selection into the
        // project preferences. It is attached again only after the last change, so restoring the
        // selection sends no notification.
        fileSelection.removeObserver(this);
        // Checked nodes belong to the old model. The selection is therefore kept as their File
        // user objects, taken into a separate set before uncheckAll runs, and mapped back to nodes
        // of the new model after the rebuild.
        Set nodes = new HashSet(fileSelection.getChechedNodes());
        Set files = new HashSet();
        Iterator i = nodes.iterator();
        while (i.hasNext()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)i.next();
            files.add(node.getUserObject());
        }
        fileSelection.uncheckAll();
        fileTree.setCellRenderer(new FileTreeCellRenderer(project));
        treeModel = new FileTreeModel(this, project);
        fileTree.setModel(treeModel);
        TreeHelper.expandRoot(fileTree);
        TreeHelper.expandNode(fileTree, treeModel.getNodeFromUserObject(project.getLocation()));
        textDisplayer.resetAllText();
        nodes.clear();
        Iterator fileIterator = files.iterator();
        while (fileIterator.hasNext()) {
            DefaultMutableTreeNode node = treeModel.getNodeFromUserObject(
                fileIterator.next());
            // Files for which the new model has no node, such as folders deleted on disk, are
            // dropped from the restored selection.
            if (node != null) {
                nodes.add(node);
            }
        }
        fileSelection.setCheckedNodes(nodes);
        fileSelection.addObserver(this);
    }

    /**
     * menu contextuelle manipulant un fichier
     * @return menu de manipulation de fichier.
     */
    private JPopupMenu getFilePopupMenu() {
        if (filePopupMenu == null) {
            filePopupMenu = new JPopupMenu();
            filePopupMenu.add(getOpenMenuFileItem());
            filePopupMenu.add(getOpenWithMenu());
            filePopupMenu.add(getSaveMenuFileItem());
            filePopupMenu.add(getCancelMenuFileItem());
            filePopupMenu.add(getCloseMenuFileItem());
            filePopupMenu.add(getSlideshowSeparator());
            filePopupMenu.add(getSlideshowBuildMenu());
            filePopupMenu.add(getSlideshowShowMenu());
            filePopupMenu.add(getFileSeparator());
            filePopupMenu.add(getRenameFileMenuItem());
            filePopupMenu.add(getDeleteFileMenuItem());
        }
        return filePopupMenu;
    }

    /**
     * separation entre le menu edittion/serialisation et menu nettoyage.
     * @return
     */
    private JSeparator getFileSeparator() {
        if (fileSeparator == null) {
            fileSeparator = new JSeparator();
        }
        return fileSeparator;
    }

    /**
     * menu de renommage de fichier.
     * @return
     */
    private JMenuItem getRenameFileMenuItem() {
        if (renameFileMenuItem == null) {
            renameFileMenuItem = new JMenuItem();
            textDisplayer.register(renameFileMenuItem, "menu.file.remane");
            renameFileMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performRenameFile();
                }
            });
        }
        return renameFileMenuItem;
    }

    /**
     * menu sauvegarde de fichier en etdition
     * @return
     */
    private JMenuItem getSaveMenuFileItem() {
        if (saveMenuFileItem == null) {
            saveMenuFileItem = new JMenuItem();
            saveMenuFileItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    saveCurrentFile();
                }
            });
            textDisplayer.register(saveMenuFileItem, "menu.file.save");
        }
        return saveMenuFileItem;
    }

    /**
     * annuler les modifications en cours d'édition.
     * @return
     */
    private JMenuItem getCancelMenuFileItem() {
        if (cancelMenuFileItem == null) {
            cancelMenuFileItem = new JMenuItem();
            cancelMenuFileItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelCurrentFile();
                }
            });
            textDisplayer.register(cancelMenuFileItem, "menu.file.cancel");
        }
        return cancelMenuFileItem;
    }

    /**
     * fermer le fichier en (etdition)
     * @return
     */
    private JMenuItem getCloseMenuFileItem() {
        if (closeMenuFileItem == null) {
            closeMenuFileItem = new JMenuItem();
            closeMenuFileItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    closeCurrentFile();
                }
            });
            textDisplayer.register(closeMenuFileItem, "menu.file.close");
        }
        return closeMenuFileItem;
    }

    /**
     * menu ouvrir le fichier en (etdition)
     * @return
     */
    private JMenuItem getOpenMenuFileItem() {
        if (openMenuFileItem == null) {
            openMenuFileItem = new JMenuItem();
            openMenuFileItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openCurrentFile();
                }
            });
            textDisplayer.register(openMenuFileItem, "menu.file.open");
        }
        return openMenuFileItem;
    }

    /**
     * ouvrirun éditeur de edition du fichier selectionne
     */
    void openCurrentFile() {
        File toEdit = getCurrentFileToEdit();
        Main.get().getEditorManager().openEditor(toEdit.getName(), toEdit);
    }

    /**
     * forcer l'edition du fichier en (etdition) dans l'editeur de texte
     */
    void doOpenCurrentFileInTextEditor() {
        File toEdit = getCurrentFileToEdit();
        Editor e = Main.get().getEditorsContainer().getEditor(toEdit);
        boolean open = true;
        // An editor of another kind is closed first; if it refuses to close, the text editor is
        // not opened.
        if (e != null && !(e instanceof TextEditor)) {
            open = Main.get().getEditorManager().closeEditor(e);
        }
        if (open) {
            Main.get().getEditorManager().openEditor("editor.text",
                    toEdit);
        }
    }

    /**
     * forcer l'edition du fichier en (edition) dans l'editeur graphique/par default
     */
    void doOopenCurrentFileInGraphicEditor() {
        File toEdit = getCurrentFileToEdit();
        Editor e = Main.get().getEditorsContainer().getEditor(toEdit);
        boolean open = true;
        // A text editor is closed first; if it refuses to close, the default editor is not opened.
        if (e != null && (e instanceof TextEditor)) {
            open = Main.get().getEditorManager().closeEditor(e);
        }
        if (open) {
            openCurrentFile();
        }
    }

    /**
     * sauvegarde d'edition
     */
    void saveCurrentFile() {
        File toEdit = getCurrentFileToEdit();
        Editor e = Main.get().getEditorsContainer().getEditor(toEdit);
        // Assumes an open editor, since the save item is enabled only when one exists with
        // changes.
        e.save();
    }

    /**
     * annulation d'edition
     */
    void cancelCurrentFile() {
        File toEdit = getCurrentFileToEdit();
        Editor e = Main.get().getEditorsContainer().getEditor(toEdit);
        // Assumes an open editor, since the cancel item is enabled only when one exists with
        // changes.
        e.cancel();
    }

    /**
     * fermer la fenetre d'edition courante
     */
    void closeCurrentFile() {
        File toEdit = getCurrentFileToEdit();
        Main.get().getEditorManager().closeDocumentEditor(toEdit);
    }

    /** ajouter un nouveau skin dans le dossier projet/skins */
    void performNewSkin() {
        File skinsDir = Main.get().getCurrentProject().getProjectSkinsDirectory();
        // Both the skinNameChecker field and the dialog's own checker point at the skins folder;
        // validation in the dialog uses the dialog's checker.
        skinNameChecker.setDirectory(skinsDir);
        InputDialog dialog = getFolderNameInputDialog();
        dialog.setTitle(textDisplayer.getString("skin.enter.name.title"));
        dialog.setMessage(textDisplayer.getString("skin.enter.name.message"));
        dialog.setErrorMessage(textDisplayer.getString("skin.enter.name.error"));
        dialog.setIcon(RalbeVikUI.getIcon(SKIN_DOC_ICON));
        dialog.setInitialtValue(textDisplayer.getString("skin.enter.name.default.name"));
        FileDirectoryNameChecker checker = (FileDirectoryNameChecker)dialog.getValueChecker();
        checker.setDirectory(skinsDir);
        dialog.setVisible(true);
        if (dialog.getActonPerformed() == JOptionPane.OK_OPTION) {
            String skName = dialog.getValue();
            File template = new File(Main.get().getCurrentProject().getProperties().getSimpleSkinTemplatePath());
            // The skins folder may be missing in a new project, and mkdir creates only this last
            // level.
            boolean newSkinsDir = !skinsDir.exists();
            if (newSkinsDir) {
                skinsDir.mkdir();
            }
            File skinDir = FileHelper.checkDirectory(
                    Main.get().getCurrentProject().getProjectSkinsDirectory(), skName);
            // A new skin starts as a recursive copy of the project's simple skin template.
            FileHelper.recurseCopyFiles(template, skinDir);
            DefaultMutableTreeNode node = treeModel.createNeededNodes(skinDir);
            // A new skins folder also gets a new node in the project folder, which must be
            // refreshed too.
            treeModel.nodeStructureChanged(newSkinsDir ? node.getParent().getParent() : node.getParent());
            fileTree.setSelectionPath(new TreePath(node.getPath()));
            notifyObserverFileAdded(skinDir);
        }
    }

    /**
     * ajouter un nouveau fichier dans le dossier selectionne
     */
    protected void performNewFile() {
        File dir = getFileUnderMenu();
        // The right-clicked node is kept locally and receives the new file's node.
        DefaultMutableTreeNode node = nodeUnderMenu;
        InputDialog dialog = getFolderNameInputDialog();
        dialog.setTitle(textDisplayer.getString("new.file.enter.name.title"));
        dialog.setMessage(textDisplayer.getString("file.enter.name.message"));
        dialog.setErrorMessage(textDisplayer.getString("file.enter.name.error"));
        dialog.setIcon(RalbeVikUI.getIcon(FILE_ICON));
        dialog.setInitialtValue(textDisplayer.getString("file.enter.name.default.name"));
        FileDirectoryNameChecker checker = (FileDirectoryNameChecker)dialog.getValueChecker();
        checker.setDirectory(dir);
        dialog.setVisible(true);
        if (dialog.getActonPerformed() == JOptionPane.OK_OPTION) {
            File newFile = new File(dir, dialog.getValue());
            try {
                // createNewFile returns false when the name already exists, and that case is
                // reported as an error rather than overwriting.
                if (newFile.createNewFile()) {
                    treeModel.addNodeForUserObject(node, newFile);
                    treeModel.nodeStructureChanged(node);
                    notifyObserverFileAdded(newFile);
                } else {
                    RalbeVikUI.showErrorMessage(
                        textDisplayer.getString("new.file.error.message"),
                        textDisplayer.getString("new.file.error.title"));
                }
            } catch (IOException e) {
                e.printStackTrace();
                RalbeVikUI.showErrorMessage(e,
                    textDisplayer.getString("new.file.error.title"));
                return;
            }
        }
    }

    /**
     * Translation du mot copier/deplacer
     * @param isCopy l'option copier est active
     * @return mot copier ou deplacer
     */
    private String transfretAction(boolean isCopy) {
        // The returned word prefixes localized keys such as "copy.file.confirm.title" or
        // "move.folder.confirm.title".
        return isCopy ? "copy" : "move";
    }

    /**
     * Gerer l'operation copier/deplacer d'un fichier
     * @param file fichier maniplement
     * @param isCopy si true une copie est executee sinon deplacement
     * @return true il faut excution la commande copier/depacer
     */
    private boolean beforeTransfertFile(File file, boolean isCopy) {
        String action = transfretAction(isCopy);
        Editor e = Main.get().getEditorsContainer().getEditor(file);
        // A prompt appears only when the file is open in an editor and either it is being moved,
        // or it is being copied with unsaved changes. An unmodified open file is copied without
        // asking.
        if ((e != null) && (!isCopy||e.hasDocumentModified())) {
            StringBuffer message = new StringBuffer();
            message.append(textDisplayer.getString(
                "copy.move.file.before.transfer.message.1"));
            message.append(" \"").append(file.getName()).append("\" ");
            if (e.hasDocumentModified()) {
                message.append(RED_TEXT_START);
            }
            message.append(textDisplayer.getString(
                "copy.move.file.before.transfer.message.2"));
            if (e.hasDocumentModified()) {
                message.append(RED_TEXT_END);
            }
            message.append(textDisplayer.getString(
                action+".file.before.transfer.message.3"));
            if (e.hasDocumentModified()) {
                // Wrapped only when the red span was added, so plain messages stay plain text.
                htmlize(message);
            }
            String[] options = isCopy ?
                    new String[] {
                        textDisplayer.getString("copy.file.before.transfer.option.save"),
                        textDisplayer.getString("copy.file.before.transfer.option.no.save"),
                        textDisplayer.getString("copy.move.file.before.transfer.option.cancel")
                    }
            :
                new String[] {
                    textDisplayer.getString("move.file.before.transfer.option.continue"),
                    textDisplayer.getString("copy.move.file.before.transfer.option.cancel")
                };
            int option = actionOption(message,
                    action+".file.confirm.title", getIcon(file),
                    options);
            if (option == JOptionPane.YES_OPTION) {
                if (!isCopy) {
                    return Main.get().getEditorManager().closeEditor(e);
                } else {
                    Main.get().getEditorManager().saveEditor(e);
                }
            }
            // The cancel button is always the last option, so any answer other than that index
            // lets the transfer go on. With the three copy options only index 2 stops it; with the
            // two move options only index 1. For a move, the first option instead returns whatever
            // closing the editor returned.
            return option != (options.length-1);
        }
        return true;
    }

    /**
     * Gerer le deplacement ou une copie de dossier avec les donnees en cours d'edition.
     * @param dircetory dossier a deplacer/copier
     * @param isCopy copie active lorsque vrai
     * @return true si l'operation peut etre executee
     */
    private boolean beforeTransfertFolder(File dircetory, boolean isCopy) {
        String action = transfretAction(isCopy);
        // For a copy only editors with unsaved changes matter, since modifiedOnly is isCopy. For a
        // move every editor open under the folder is listed, because they must be closed first.
        List openedEditors = getOpenedFiles(dircetory, isCopy);
        if (openedEditors.isEmpty()) {
            return true;
        }
        String[] options = isCopy ?
                    new String[] {
                        textDisplayer.getString("copy.folder.before.transfer.option.save"),
                        textDisplayer.getString("copy.folder.before.transfer.option.no.save"),
                        textDisplayer.getString("copy.move.folder.before.transfer.option.cancel")
                    }
            :
                new String[] {
                    textDisplayer.getString("move.folder.before.transfer.option.continue"),
                    textDisplayer.getString("copy.move.folder.before.transfer.option.cancel")
                };
        StringBuffer message = new StringBuffer();
        message.append(textDisplayer.getString(action+".folder.before.transfer.message.1"));
        if (!isCopy) {
            message.append(" \"").append(dircetory.getName()).append("\".");
        }
        appendEditors(message, openedEditors, !isCopy);
        message.append(textDisplayer.getString(action+".folder.before.transfer.message.2"));
        if (isCopy) {
            message.append(" \"").append(dircetory.getName()).append("\"");
            message.append(textDisplayer.getString("copy.folder.before.transfer.message.3"));
        }
        // Always wrapped, because appendEditors adds list tags.
        htmlize(message);
        int option = actionOption(message,
                action+".folder.confirm.title",
                getIcon(dircetory), options);
        if (option == JOptionPane.YES_OPTION) {
            if (!isCopy) {
                return Main.get().getEditorManager().closeEditors(openedEditors);
            } else {
                Main.get().getEditorManager().saveEditors(openedEditors);
            }
        }
        // Same rule as for a single file: only the last option, cancel, returns false. For a move,
        // the first option returns whether all editors could be closed.
        return option != (options.length-1);
    }

    /**
     * operation couper/coller du fichier
     * @param file fichier a copier ou deplacer
     * @param target fichier ou dossier de destination
     * @param isCopy copier est active si vrai
     * @return true si la commande est executee
     */
    boolean performTransferFile(File file, File target, boolean isCopy) throws Exception {
        System.out.println("performTransferFile target "+file+" "+target+" "+isCopy);
        // The pre-transfer check runs first. If the user cancels or an editor refuses to close,
        // nothing is copied or moved.
        if (file.isDirectory() ? !beforeTransfertFolder(file, isCopy) :
                !beforeTransfertFile(file, isCopy)) {
            return false;
        }
        String action = transfretAction(isCopy);
        int option = JOptionPane.YES_OPTION;
        File targetDir;
        File targetFile;
        if (target.isDirectory()) {
            targetDir = target;
            targetFile = new File(targetDir, file.getName());
        } else { // drop in file : same thing that drop ine parent
            targetDir = target.getParentFile();
            targetFile = new File(targetDir, file.getName());
        }
        // Layout files skip the copy-name and overwrite/rename logic below and go through their
        // own overwrite confirmation. A layout dropped into its own folder is left as it is, as
        // copying a file onto itself would empty it.
        if (SlideShowProject.isLayoutFile(file)) {
            return !targetFile.equals(file) && performTransferLayout(file, targetFile, isCopy);
        }
        // Copying a file into its own folder would make source and target the same path, so a
        // prefixed name is chosen instead.
        if (!isCopy && targetFile.equals(file)) { // move in the same directory: nothing to do
            return false;
        }
        if (isCopy && targetFile.equals(file)) { // copy in the same directory
            targetFile = newCopyFile(targetDir, file.getName());
        }
        option = JOptionPane.YES_OPTION;
        Editor editor = null;
        StringBuffer buff = new StringBuffer();
        if (targetFile.exists()) {
            String type = targetFile.isDirectory() ? "folder" : "file";
            editor = Main.get().getEditorsContainer().getEditor(targetFile);
            buff.append(textDisplayer.getString("copy.move."+type+".confirm.message.1"));
            buff.append(" \"").append(file.getName()).append("\" ");
            buff.append(textDisplayer.getString("copy.move.file.confirm.message.2"));
            if (editor != null) {
                buff.append(" ").append(textDisplayer.getString(
                    "copy.move.file.confirm.message.3")).append(" ");
                if (editor.hasDocumentModified()) {
                    buff.append(RED_TEXT_START);
                }
                buff.append(textDisplayer.getString(
                    "copy.move.file.confirm.message.4"));
                if (editor.hasDocumentModified()) {
                    buff.append(RED_TEXT_END);
                }
            }
            buff.append(textDisplayer.getString(
                "copy.move.file.confirm.message.5"));
            if (editor != null && editor.hasDocumentModified()) {
                htmlize(buff);
            }
            String[] options =
                new String[] {
                    textDisplayer.getString("copy.move."+type+".option.overwite"),
                    textDisplayer.getString("copy.move.file.option.create"),
                    textDisplayer.getString("copy.move.file.option.cancel")
                };
            option = actionOption(buff,
                action+"."+type+".confirm.title", getIcon(targetFile), options);
        }
        // Option 0 keeps the computed target and overwrites it, option 1 picks a fresh prefixed
        // name, and any other value aborts. When the target does not exist no dialog is shown,
        // option stays YES_OPTION and the transfer goes straight through.
        switch (option) {
        case JOptionPane.YES_OPTION:
            break;
        case JOptionPane.NO_OPTION: // copy find a new filename
            targetFile = newCopyFile(targetDir, file.getName());
            editor = null;
            break;
        default:
            return false;
        }
        return transferFile(file, targetFile, editor, isCopy);
    }

    /**
     * Gerer l'operation copier/deplacer du fichier layout
     * @param file fichier a copier ou deplacer
     * @param targetFile fichier destination
     * @param isCopy copier est active si vrai
     * @return true si l'operation a ete excuctee
     */
    private boolean performTransferLayout(File file, File targetFile, boolean isCopy) {
        String action = transfretAction(isCopy);
        // With no existing target no confirmation is asked and the transfer runs directly.
        boolean ok = true;
        Editor eTarget = null;
        StringBuffer buff = new StringBuffer();
        if (targetFile.exists()) {
            eTarget = Main.get().getEditorsContainer().getEditor(targetFile);
            String[] options =
                new String[] {
                    textDisplayer.getString("copy.move.layout.option.overwrite"),
                    textDisplayer.getString("copy.move.layout.option.cancel")
                };
            if (eTarget != null) {
                buff.setLength(0);
                buff.append(textDisplayer.getString(
                    "copy.move.layout.edited.confirm.message.1"));
                if (eTarget.hasDocumentModified()) {
                    buff.append(RED_TEXT_START);
                }
                buff.append(' ').append(textDisplayer.getString(
                    "copy.move.layout.edited.confirm.message.2"));
                if (eTarget.hasDocumentModified()) {
                    buff.append(RED_TEXT_END);
                }
                buff.append(textDisplayer.getString(
                    "copy.move.layout.edited.confirm.message.3"));
                if (eTarget.hasDocumentModified()) {
                    htmlize(buff);
                }
                ok = confirmAction(
                    buff,
                    action+".layout.confirm.title",
                    getIcon(targetFile),
                    options);
            } else {
                ok = confirmAction(
                    textDisplayer.getString("copy.move.layout.confirm.message"),
                    action+".layout.confirm.title",
                    getIcon(targetFile),
                    options);
            }
        }
        if (ok) {
            // eTarget, the editor open on the replaced layout, is cancelled by transferFile after
            // success.
            return transferFile(file, targetFile, eTarget, isCopy);
        }
        return false;
    }

    /**
     * operation transfert d'un fichier ou d'un dossier avec ou sans reset des editations
     * et maj des noeuds concernes.
     * @param file fichier a deplacer/copier
     * @param targetFile fichier cible
     * @param eTarget editeur servant de masque au fichier cible
     * @param isCopy isCopy copier est active si vrai
     * @return true tout est OK.
     */
    private boolean transferFile(File file, File targetFile, Editor eTarget, boolean isCopy) {
        // A folder being moved is unchecked before the move, because its node leaves the tree
        // below and the selection must not keep it.
        if (!isCopy && file.isDirectory()) {
            fileSelection.setCheckedNode(treeModel.getNodeFromUserObject(file), false); // uncheck folder in move
        }
        boolean done = isCopy ?
                (file.isDirectory() ? FileHelper.recurseCopyFiles(file, targetFile) :
                    FileHelper.copyFile(file, targetFile, false))
                :
                moveFile(file, targetFile);
        String action = transfretAction(isCopy);
        if (done) {
            // The target was replaced on disk, so an editor open on it is cancelled to discard its
            // previous content.
            if (eTarget != null) {
                Main.get().getEditorManager().cancelEditor(eTarget);
            }
            // Only a move is reported to the observer, as removal of the old path followed by
            // addition of the new one. A copy sends no notification here.
            if (!isCopy) {
                notifyObserverFileRemoved(file);
                notifyObserverFileAdded(targetFile);
            }
            DefaultMutableTreeNode node = treeModel.getNodeFromUserObject(file);
            DefaultMutableTreeNode parentSource = null;
            if (node != null) {
                if (!isCopy) {
                    fileSelection.setCheckedNode(node, false); // deplacement dossiers
                    parentSource = removeNode(node, false);
                }
            }
            // Nodes are created for the target's path where missing, and refreshing the parent's
            // structure makes the new entry visible.
            node = treeModel.createNeededNodes(targetFile);
            treeModel.nodeStructureChanged(node.getParent());
            // After a move the source parent is re-expanded, since its child list was just rebuilt
            // by removeNode.
            if (!isCopy && parentSource != null) {
                TreeHelper.expandNode(fileTree, parentSource);
            }
            fileTree.setSelectionPath(new TreePath(node.getPath()));
            System.out.println(action + " DONE!");
        } else {
            StringBuffer buff = new StringBuffer();
            buff.append(textDisplayer.getString(action+".file.faild.message.1"));
            buff.append(" \"").append(file).append("\" ");
            buff.append(textDisplayer.getString("copy.move.file.faild.message.2"));
            RalbeVikUI.showErrorMessage(buff,
                textDisplayer.getString(action+".file.faild.title"));
        }
        return done;
    }

    /**
     * creer un nom pour un copie d'un fichier qui ne preexiste pas
     * @param directory dossier cible
     * @param fileName nom du fichier a copier
     * @return un nom de fichier a copier
     */
    private File newCopyFile(File directory, String fileName) {
        // The copy prefix is prepended again on each collision. With prefix P, "a.txt" tries
        // "Pa.txt", then "PPa.txt", and so on until a name is free, one recursion level per
        // existing copy.
        String newName = textDisplayer.getString("copy.file.copy.prefix") + fileName;
        File newFile = new File(directory, newName);
        if (newFile.exists()) {
            return newCopyFile(directory, newName);
        }
        return newFile;
    }

    /**
     * deplacer un fichier/dossier.
     * @param sourceFile le fichie ou dossier a deplacer.
     * @param destinationFile destination du fichier/dossier a deplacer.
     * @return true si le deplacement s'est parfaitement deroule.
     */
    private boolean moveFile(File sourceFile, File destinationFile) {
        // Moves by renaming. An existing destination is first set aside under the name plus
        // ".saved", so "index.html" becomes "index.html.saved". The source is then renamed into
        // place, and only after that is the set-aside copy deleted. Each step runs only if the
        // previous one returned true, and the result is false as soon as any step fails.
        // File.renameTo is platform dependent and may not move across file systems.
        boolean ok = true;
        File destSaved = null;
        if (destinationFile.exists()) {
            destSaved = new File(destinationFile.getParentFile(),
                    destinationFile.getName() + ".saved");
            ok = destinationFile.renameTo(destSaved);
        }
        if (ok) {
            ok = sourceFile.renameTo(destinationFile);
        }
        if (ok && destSaved != null) {
            ok = destSaved.isDirectory() ?
                    FileHelper.recursDelete(destSaved) : destSaved.delete();
        }
        return ok;
    }

    /**
     * encadrer un texte avec des balises HTML.
     * @param buff tampon contenant le texte a encadrer.
     */
    private void htmlize(StringBuffer buff) {
        // Swing renders a message as HTML only when it starts with <html>. Callers wrap only when
        // red spans or list tags were added, so "a <span>b</span>" becomes "<html>a
        // <span>b</span></html>".
        buff.insert(0, HTML_START).append(HTML_END);
    }

    /**
     * renomer partiellement ou totalement selon l'etat d'edition
     */
    void performRenameFile() {
        File file = getFileUnderMenu();
        boolean isSkin = SlideShowProject.isSkinFile(file);
        ImageIcon icon = getIcon(file);
        Editor e = Main.get().getEditorManager().getEditorsContainer().getEditor(
                SlideShowProject.isSkinFile(file) ?
                    SlideShowProject.getSkinEditableFile(file) : file);
        // An editor open on the file, or on a skin's editable file, must be confirmed and then
        // closed before renaming. If the user declines or closing fails, nothing is renamed.
        boolean ok = e == null;
        if (!ok) {
            StringBuffer buff = new StringBuffer();
            buff.append(textDisplayer.getString("rename.file.confirm.message.1"));
            buff.append(" \"").append(file.getName()).append("\" ");
            buff.append(textDisplayer.getString("rename.file.confirm.message.2"));
            ok = confirmContinueAction(buff, "rename.file.confirm.title", icon);
        }
        if (!ok ||
                !Main.get().getEditorManager().closeDocumentEditor(
                        isSkin ? SlideShowProject.getSkinEditableFile(file) : file)) {
            return;
        }
        InputDialog dialog = getFolderNameInputDialog();
        RalbeVikUI.configureDialog(dialog);
        dialog.setTitle(textDisplayer.getString("rename.file.enter.name.title"));
        dialog.setMessage(textDisplayer.getString(
                isSkin ? "skin.enter.name.message" : "file.enter.name.message"));
        dialog.setErrorMessage(textDisplayer.getString(
                isSkin ? "skin.enter.name.error" : "file.enter.name.error"));
        FileDirectoryNameChecker checker = (FileDirectoryNameChecker)dialog.getValueChecker();
        // New names are checked against the other entries of the parent folder.
        checker.setDirectory(file.getParentFile());
        dialog.setInitialtValue(file.getName());
        dialog.setVisible(true);
        if (dialog.getActonPerformed() == JOptionPane.OK_OPTION) {
            File newFile = new File(file.getParentFile(), dialog.getValue());
            if (file.renameTo(newFile)) {
                DefaultMutableTreeNode node = nodeUnderMenu;
                // Nodes for the new path are created before the old node is removed, so the single
                // refresh done by removeNode shows both changes.
                DefaultMutableTreeNode newNode = treeModel.createNeededNodes(newFile);
                removeNode(node, true);
                fileTree.setSelectionPath(new TreePath(newNode.getPath()));
                notifyObserverFileRemoved(file);
                notifyObserverFileAdded(newFile);
            } else {
                RalbeVikUI.showErrorMessage(
                    textDisplayer.getString("rename.file.error.message"),
                    textDisplayer.getString("rename.file.error.title"));
            }
        }
    }

    /**
     * Efface le fichier selectionné
     */
    void performDeleteFile() {
        File file = getFileUnderMenu();
        ImageIcon icon = getIcon(file);
        Editor e = Main.get().getEditorManager().getEditorsContainer().getEditor(
                SlideShowProject.isSkinFile(file) ?
                    SlideShowProject.getSkinEditableFile(file) : file);
        StringBuffer buff = new StringBuffer();
        buff.append(textDisplayer.getString("delete.file.confirm.message.1"));
        buff.append(" \"").append(file.getName()).append("\" ");
        if (e != null) {
            if (e.hasDocumentModified()) {
                buff.append(RED_TEXT_START);
            }
            buff.append(textDisplayer.getString(
                "delete.file.confirm.message.2"));
            if (e.hasDocumentModified()) {
                buff.append(RED_TEXT_END);
            }
        }
        buff.append(' ').append(textDisplayer.getString("delete.file.confirm.message.3"));
        htmlize(buff);
        String[] options =
            new String[] {
                textDisplayer.getString("delete.file.confirm.option.delete"),
                textDisplayer.getString("delete.file.confirm.option.cancel")
            };
        // The editor is force-closed only after the user confirmed. A skin is a directory and is
        // removed recursively.
        if (confirmAction(buff, "delete.file.confirm.title", icon, options)) {
            if (e != null) {
                Main.get().getEditorManager().closeEditor(e, true);
            }
            DefaultMutableTreeNode node = nodeUnderMenu;
            boolean deleted = file.isDirectory() ?
                    FileHelper.recursDelete(file) : file.delete();
            if (deleted) {
                removeNode(node, true);
                notifyObserverFileRemoved(file);
            } else {
                RalbeVikUI.showErrorMessage(
                        textDisplayer.getString("delete.file.error.message"),
                        textDisplayer.getString("delete.file.error.title"));
            }
        }
    }

    /**
     * supprimer un dossier/fichier selectionne dans l'arbre
     * @param node noeud de l'arbre
     * @param expand une extension du noeud parent si vrai
     * @return le noeud parent
     */
    private DefaultMutableTreeNode removeNode(DefaultMutableTreeNode node, boolean expand) {
        // node must have a parent. The parent is refreshed and returned so callers can expand it
        // again.
        DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
        parent.remove(node);
        treeModel.nodeStructureChanged(parent);
        if (expand) {
            TreeHelper.expandNode(fileTree, parent);
        }
        return parent;
    }

    /**
     * notifier la suppresion d'un dossier
     * @param file dossier supprime
     */
    private void notifyObserverFileRemoved(File file) {
        if (observer != null) {
            observer.fileRemoved(file);
        }
    }

    /**
     * notfier l'ajout d'un nouveau dossier
     * @param file dossier ajoute
     */
    private void notifyObserverFileAdded(File file) {
        if (observer != null) {
            observer.fileAdded(file);
        }
    }

    /** evenement de SOW **/

    public void readingImage(DirectoryActionEvent event) {

    }

    /**
     * These events need no tree update; the empty methods only satisfy the listener interfaces.
     */
    public void imageReaded(DirectoryActionEvent event) {

    }

    /**
     * Content created by a slide show operation gets its nodes and is reported as added.
     */
    public void slideshowContentCreated(DirectoryActionEvent event) {
        treeModel.createNeededNodes(event.getFileOrDir());
        if (observer != null) {
            observer.fileAdded(event.getFileOrDir());
        }
    }

    public void slideshowContentReaded(DirectoryActionEvent event) {

    }

    public void copyingContentDir(DirectoryActionEvent event) {

    }

    /** evenement de SOW / BUILD **/

    public void writingSlideshowContent(DirectoryActionEvent event) {

    }

    public void slideshowContentWroten(DirectoryActionEvent event) {
        // An editor open on a file rewritten by a slide show operation reloads it so it shows the
        // new content.
        Editor editor = Main.get().getEditorsContainer().getEditor(event.getFileOrDir());
        if (editor != null) {
            editor.reload();
        }
    }

    public void visitingInDirectory(DirectoryActionEvent event) {

    }

    public void inDirectoryVisited(DirectoryActionEvent event) {

    }

    public void visitingOutDirectory(DirectoryActionEvent event) {

    }

    public void outDirectoryVisited(DirectoryActionEvent event) {

    }

    public void copyingImage(DirectoryActionEvent event) {

    }

    public void resizingImage(DirectoryActionEvent event) {

    }

    public void imageResized(DirectoryActionEvent event) {

    }

    public void creatingThumbnail(DirectoryActionEvent event) {

    }

    public void generateIndexPage(DirectoryActionEvent event) {

    }

    public void generateImagePage(DirectoryActionEvent event) {

    }

    public void copySkin(DirectoryActionEvent event) {

    }

    /* construire le menu popup manipulant les dossiers */
    private JPopupMenu getDirPopupMenu() {
        // Items are added once in this fixed order; each right click only toggles visibility and
        // enabled state.
        if (dirPopupMenu == null) {
            dirPopupMenu = new JPopupMenu();
            dirPopupMenu.add(getAddSkinMenuItem());
            dirPopupMenu.add(getNewLayoutMenuItem());
            dirPopupMenu.add(getAddLayoutMenu());
            dirPopupMenu.add(getDirMenuSeparator());
            dirPopupMenu.add(getRefreshMenuItem());
            dirPopupMenu.add(getHideShowImageFile());
            dirPopupMenu.add(getHideShowAllFiles());
            dirPopupMenu.add(getSowDirMenuItem());
            dirPopupMenu.add(getBuildDirMenuItem());
            dirPopupMenu.add(getShowDirMenuItem());
            dirPopupMenu.add(getDirMenuFolderSeparator());
            dirPopupMenu.add(getNewFolderMenuItem());
            dirPopupMenu.add(getNewFileMenuItem());
            // This unnamed separator is never hidden.
            dirPopupMenu.add(new JSeparator());
            dirPopupMenu.add(getRenameFolderMenuItem());
            dirPopupMenu.add(getDeleteFolderMenuItem());
        }
        return dirPopupMenu;
    }

    private JMenuItem getDeleteFolderMenuItem() {
        if (deleteFolderMenuItem == null) {
            deleteFolderMenuItem = new JMenuItem();
            textDisplayer.register(deleteFolderMenuItem,
                    "menu.dir.delete.folder.item");
            deleteFolderMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performDeleteFolder();
                }
            });
        }
        return deleteFolderMenuItem;
    }

    private JMenuItem getRenameFolderMenuItem() {
        if (renameFolderMenuItem == null) {
            renameFolderMenuItem = new JMenuItem();
            textDisplayer.register(renameFolderMenuItem,
                    "menu.dir.rename.folder.item");
            renameFolderMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performRenameFolder();
                }
            });
        }
        return renameFolderMenuItem;
    }

    private JMenuItem getNewFolderMenuItem() {
        if (newFolderMenuItem == null) {
            newFolderMenuItem = new JMenuItem();
            textDisplayer.register(newFolderMenuItem,
                    "menu.dir.new.folder.item");
            newFolderMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performNewFolder();
                }
            });
        }
        return newFolderMenuItem;
    }

    private JMenuItem getNewFileMenuItem() {
        if (newFileMenuItem == null) {
            newFileMenuItem = new JMenuItem();
            textDisplayer.register(newFileMenuItem,
                    "menu.dir.new.file.item");
            newFileMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performNewFile();
                }
            });
        }
        return newFileMenuItem;
    }

    /**
     * creer un nouveau dossier dans le dossier selectionne.
     */
    void performNewFolder() {
        DefaultMutableTreeNode parentNode = nodeUnderMenu;
        InputDialog dialog = getFolderNameInputDialog();
        dialog.setTitle(textDisplayer.getString("new.folder.enter.name.title"));
        RalbeVikUI.configureDialog(dialog);
        File file = getFileUnderMenu();
        FileDirectoryNameChecker checker = (FileDirectoryNameChecker)dialog.getValueChecker();
        checker.setDirectory(file);
        dialog.setInitialtValue(textDisplayer.getString("folder.enter.name.default.name"));
        dialog.setMessage(textDisplayer.getString("folder.enter.name.message"));
        dialog.setErrorMessage(textDisplayer.getString("folder.enter.name.error"));
        dialog.setVisible(true);
        if (dialog.getActonPerformed() == JOptionPane.OK_OPTION) {
            String value = dialog.getValue();
            File newDir = new File(file, value);
            // mkdir creates one level only and fails when the name already exists.
            if (newDir.mkdir()) {
                DefaultMutableTreeNode node = treeModel.addNodeForUserObject(parentNode, newDir);
                treeModel.nodeStructureChanged(parentNode);
                fileTree.setSelectionPath(new TreePath(node.getPath()));
            } else {
                StringBuffer buff = new StringBuffer();
                buff.append(textDisplayer.getString("new.folder.error.message")).append(' ');
                buff.append(newDir);
                RalbeVikUI.showErrorMessage(
                        buff,
                        textDisplayer.getString("new.folder.error.title"));
            }
        }
    }

    /**
     * lister les fichier correspondant a des onglet ouverts.
     * @param file fichier parent a tester.
     * @param modifiedOnly tester uniquement les dossiers modifies.
     * @return les fichier correspondant a des onglet ouverts.
     */
    private List getOpenedFiles(File file, boolean modifiedOnly) {
        DefaultMutableTreeNode node = treeModel.getNodeFromUserObject(file);
        return node == null ?
                new ArrayList() : getOpenedFiles(node, modifiedOnly);
    }

    /**
     * lister les fichier correspondant a des onglet ouverts.
     * @param node noeud correspondant au fichier parent a tester.
     * @param modifiedOnly tester uniquement les dossiers modifies.
     * @return les fichier correspondant a des onglet ouverts.
     */
    private List getOpenedFiles(DefaultMutableTreeNode node, boolean modifiedOnly) {
        List editors = new ArrayList();
        EditorManager eManager = Main.get().getEditorManager();
        // The breadth-first walk includes the starting node, so a file node yields its own editor.
        Enumeration e = node.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
            File f = (File)n.getUserObject();
            Editor editor = eManager.getEditorsContainer().getEditor(f);
            if (editor != null &&
                    (!modifiedOnly || editor.hasDocumentModified())) {
                editors.add(editor);
            }
        }
        return editors;
    }

    /**
     * les fichier d'un dossier et de ses sous dossiers.
     * @param node noeud du dossier
     * @return liste de tous les fichiers d'un dossier
     */
    private List getFilesInHierarchy(DefaultMutableTreeNode node) {
        List files = new ArrayList();
        Enumeration e = node.breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
            File f = (File)n.getUserObject();
            // Folders are skipped; only regular files are collected, the starting node included
            // when it is a file.
            if (f.isFile()) {
                files.add(f);
            }
        }
        return files;
    }

    /**
     * mettre à jour un tampon message contenant un suite d'onglet ouvert.
     * @param buff tampon message à  mettre à jour.
     * @param editors liste des editeurs correspondantes aux onglet.
     * @param modified ajouter une mention pour preciser que le contenu est modifie par rapport à  la sauvegarde.
     */
    private void appendEditors(StringBuffer buff, List editors, boolean modified) {
        buff.append(UL_START);
        Iterator i = editors.iterator();
        while (i.hasNext()) {
            Editor e = (Editor)i.next();
            buff.append(LI_START);
            buff.append(e.getDocumentName());
            if (modified && e.hasDocumentModified()) {
                buff.append(' ').append(RED_TEXT_START).
                    append(textDisplayer.getString("file.modified")).
                    append(RED_TEXT_END);
            }
            buff.append(LI_END);
        }
        buff.append(UL_END);
    }

    /** gerer le renommage d'un dossier selectionne */
    void performRenameFolder() {
        File dir = getFileUnderMenu();
        List editors = getOpenedFiles(nodeUnderMenu, false);
        // The file list is taken before renaming, so observers can be told about every old path
        // and then about every new one.
        List files = getFilesInHierarchy(nodeUnderMenu);
        boolean ok = editors.isEmpty();
        if (!ok) {
            StringBuffer buff = new StringBuffer();
            buff.append(textDisplayer.getString("folder.rename.close.editors.message.1"));
            buff.append(" \"").append(dir.getName()).append("\" ");
            buff.append(textDisplayer.getString("folder.rename.close.editors.message.2"));
            appendEditors(buff, editors, false);
            htmlize(buff);
            ok = confirmContinueAction(buff, "folder.rename.close.editors.title", getIcon(dir));
            if (ok) {
                ok = Main.get().getEditorManager().closeEditors(editors);
            }
        }
        if (ok) {
            InputDialog dialog = getFolderNameInputDialog();
            RalbeVikUI.configureDialog(dialog);
            dialog.setTitle(textDisplayer.getString("rename.folder.enter.name.title"));
            dialog.setMessage(textDisplayer.getString("folder.enter.name.message"));
            dialog.setErrorMessage(textDisplayer.getString("folder.enter.name.error"));
            FileDirectoryNameChecker checker = (FileDirectoryNameChecker)dialog.getValueChecker();
            checker.setDirectory(dir.getParentFile());
            dialog.setInitialtValue(dir.getName());
            dialog.setVisible(true);
            if (dialog.getActonPerformed() == JOptionPane.OK_OPTION) {
                DefaultMutableTreeNode node = nodeUnderMenu;
                String newName = dialog.getValue();
                File newDir = new File(dir.getParentFile(), newName);
                // A checked folder is unchecked while it still exists, since a missing folder is
                // not checkable, and the check moves to the renamed folder below.
                boolean isCheched = fileSelection.isCheckedNode(node);
                if (isCheched) {
                    fileSelection.setCheckedNode(node, false);
                }
                if (dir.renameTo(newDir)) {
                    // The whole renamed hierarchy is added to the model before the old node is
                    // removed, so newNode exists when the selection moves to it.
                    treeModel.addDirHierarchy(newDir);
                    DefaultMutableTreeNode newNode = treeModel.getNodeFromUserObject(newDir);
                    removeNode(node, true);
                    fileTree.setSelectionPath(new TreePath(newNode.getPath()));
                    if (isCheched) {
                        fileSelection.setCheckedNode(newNode, true);
                    }
                    if (observer != null) {
                        Iterator i = files.iterator();
                        while (i.hasNext()) {
                            File file = (File)i.next();
                            observer.fileRemoved(file);
                        }
                        files = getFilesInHierarchy(newNode);
                        Iterator newFileIterator = files.iterator();
                        while (newFileIterator.hasNext()) {
                            File file = (File)newFileIterator.next();
                            observer.fileAdded(file);
                        }
                    }
                } else {
                    StringBuffer buff = new StringBuffer();
                    buff.append(textDisplayer.getString("folder.rename.error.message.1")).append(" \"");
                    buff.append(dir.getName()).append("\" ");
                    buff.append(textDisplayer.getString("folder.rename.error.message.2")).append(" \"");
                    buff.append(newDir.getName()).append("\".");
                    RalbeVikUI.showErrorMessage(buff,
                        textDisplayer.getString("folder.rename.error.title"));
                }
            }
        }
    }

    /** gerer l'effaccement du dossier selectionne */
    void performDeleteFolder() {
        File dir = getFileUnderMenu();
        List editors = getOpenedFiles(nodeUnderMenu, false);
        // Files are listed before deletion so their removal can still be reported afterwards.
        List files = getFilesInHierarchy(nodeUnderMenu);
        StringBuffer buff = new StringBuffer();
        buff.append(textDisplayer.getString("delete.folder.confirm.message.1")).append(" \"");
        buff.append(dir.getName()).append("\" ");
        // An empty folder gets a different second sentence in the confirmation.
        buff.append(textDisplayer.getString(
                FileHelper.isEmpty(dir) ? "delete.folder.empty.confirm.message.2" :
                    "delete.folder.confirm.message.2"));
        if (!editors.isEmpty()) {
            buff.append(BR_TAG);
            buff.append(textDisplayer.getString("delete.folder.confirm.message.3"));
            appendEditors(buff, editors, true);
        }
        htmlize(buff);
        String[] options =
            new String[] {
                textDisplayer.getString("delete.folder.confirm.option.delete"),
                textDisplayer.getString("delete.folder.confirm.option.cancel")
            };
        boolean ok = confirmAction(buff,
                "delete.folder.confirm.title", getIcon(dir), options);
        // Open editors are closed only after confirmation, and a refusal to close cancels the
        // deletion.
        if (ok && !editors.isEmpty()) {
            ok = Main.get().getEditorManager().closeEditors(editors);
        }
        if (ok) {
            DefaultMutableTreeNode node = nodeUnderMenu;
            // The folder is unchecked while it still exists, since a missing folder is not
            // checkable and would stay in the selection.
            fileSelection.setCheckedNode(node, false);
            boolean deleted = FileHelper.recursDelete(dir);
            if (observer != null) {
                Iterator i = files.iterator();
                while (i.hasNext()) {
                    File file = (File)i.next();
                    // Deletion may stop part way, so only files that are really gone are reported
                    // as removed.
                    if (!file.exists()) {
                        observer.fileRemoved(file);
                    }
                }
            }
            if (!deleted) {
                RalbeVikUI.showErrorMessage(
                    textDisplayer.getString("delete.folder.error.message"),
                    textDisplayer.getString("delete.folder.error.title"));
                // After a failed deletion the tree may no longer match the disk, so it is rebuilt
                // from scratch.
                initFileTree(Main.get().getCurrentProject());
            } else {
                removeNode(node, true);
            }
        }
    }

    /**
     * A single dialog is shared by skin, file and folder creation and by both renames. Each caller
     * sets the title, message, error text, initial value and the checker's directory before
     * showing it, because the values from the previous use remain.
     */
    private InputDialog getFolderNameInputDialog() {
        if (folderNameInputDialog == null) {
            folderNameInputDialog =
                new InputDialog(
                    Main.get().getRalbeVik(),
                    "title",
                    textDisplayer.getString("folder.enter.name.message"),
                    RalbeVikUI.getIcon(FOLDER_ICON),
                    new FileDirectoryNameChecker(),
                    textDisplayer.getString("folder.enter.name.error"),
                    "");
            // Restores the dialog's stored settings under PERFS_FOLDER_NAME_INPUT_DIALOG.
            ComponentConfigurator.configure(folderNameInputDialog, PERFS_FOLDER_NAME_INPUT_DIALOG);
        }
        return folderNameInputDialog;
    }

    private JCheckBoxMenuItem getHideShowAllFiles() {
        if (hideShowAllFiles == null) {
            hideShowAllFiles = new JCheckBoxMenuItem();
            hideShowAllFiles.setSelected(showFilesTreeFilter);
            textDisplayer.register(hideShowAllFiles, "menu.dir.hide.show.files.item");
            hideShowAllFiles.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    performHideShowAllFiles();
                }
            });
        }
        return hideShowAllFiles;
    }

    void performHideShowAllFiles() {
        showFilesTreeFilter = hideShowAllFiles.isSelected();
        // The filter is saved in both the application and the project preferences, then the tree
        // is rebuilt to apply it.
        Main.preferences.putBoolean(PREFS_SHOW_FILES, getClass(), showFilesTreeFilter);
        Main.get().getRalbeVik().getProjectPrefs().storeFilterShowAllFiles(showFilesTreeFilter);
        initFileTree(Main.get().getCurrentProject());
    }

    void performHideShowImageFiles() {
        showImageInSlideShowsTreeFilter = hideShowImageFiles.isSelected();
        // Same persistence and rebuild as the all-files filter.
        Main.preferences.putBoolean(
                PREFS_SHOW_IMAGES_IN_SLIDE_SHOWS, getClass(),
                showImageInSlideShowsTreeFilter);
        Main.get().getRalbeVik().getProjectPrefs(
                ).storeFilterShowImageInSlideShow(showImageInSlideShowsTreeFilter);
        initFileTree(Main.get().getCurrentProject());
    }

    private JCheckBoxMenuItem getHideShowImageFile() {
        if (hideShowImageFiles == null) {
            hideShowImageFiles = new JCheckBoxMenuItem();
            hideShowImageFiles.setSelected(showImageInSlideShowsTreeFilter);
            textDisplayer.register(hideShowImageFiles, "menu.dir.hide.show.image.files.item");
            hideShowImageFiles.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent arg0) {
                    performHideShowImageFiles();
                }
            });
        }
        return hideShowImageFiles;
    }

    private JMenuItem getRefreshMenuItem() {
        if (refreshMenuItem == null) {
            refreshMenuItem = new JMenuItem();
            // The F5 accelerator is shown on the menu item; F5 pressed on the tree is handled by
            // onKeyPressedAction.
            refreshMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
            textDisplayer.register(refreshMenuItem, "menu.dir.refresh.item");
            refreshMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    initFileTree(Main.get().getCurrentProject());
                }
            });
        }
        return refreshMenuItem;
    }

    /**
     * ajouter un layout au dossier selectionne
     * @param layoutName nom du layout.
     */
    void performAddLayout(String layoutName) {
        // The chosen layout is read from the layouts base folder as name/layout.xml and copied
        // into the right-clicked folder. Failures are only printed.
        File f = new File(Main.get().getCurrentProject().getProperties().getLayoutsBaseDir(),
                layoutName + File.separator + "layout.xml");
        try {
            performTransferFile(f, getFileUnderMenu(), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * creer un nouveau layout
     */
    void performNewLayout() {
        SlideShowLayoutInfo layout = SlideShowLayoutInfo.emptyLayout();
        try {
            File file = getFileUnderMenu();
            // The empty layout is first serialized to "layout.xml" in the system temporary folder,
            // replacing any earlier one, and is then copied like an existing layout using the
            // project's slide show encoding.
            File origin = new File(System.getProperty("java.io.tmpdir"),
                    "layout.xml");
            new LayoutSerializer(
                    Main.get().getCurrentProject().getProperties().getSlideshowEncoding()).serialize(
                        layout, origin);
            performTransferFile(origin, file, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * separation entre dossier et section d'action sur les diaporamas
     * @return separation
     */
    private JSeparator getSlideshowSeparator() {
        if (slideshowSeparator == null) {
            slideshowSeparator = new JSeparator();
        }
        return slideshowSeparator;
    }

    /*
     * menu d'affichage du diaporama ouvert dans le navigateur.
     */
    private JMenuItem getSlideshowShowMenu() {
        if (slideshowShowMenu == null) {
            slideshowShowMenu = new JMenuItem();
            textDisplayer.register(slideshowShowMenu, "menu.slideshow.show");
            slideshowShowMenu.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                     // The show entry sits on the content file, so the slide show shown is the
                     // file's parent folder.
                     performSlideshowShow(getFileUnderMenu().getParentFile());
                }
            });
        }
        return slideshowShowMenu;
    }

    /** afficher le slideshow specifie */
    void performSlideshowShow(File slideShowDir) {
        ShowHelper.performShowSlideshowDir(slideShowDir);
    }

    /**
     * menu constuire une presentation à partir du contenu donne
     * @return menu constuire une presentation
     */
    private JMenuItem getSlideshowBuildMenu() {
        if (slideshowBiuldMenu == null) {
            slideshowBiuldMenu = new JMenuItem();
            textDisplayer.register(slideshowBiuldMenu, "menu.slideshow.build");
            slideshowBiuldMenu.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                     performSlideshowBuild(getFileUnderMenu());
                }
            });
        }
        return slideshowBiuldMenu;
    }

    /**
     * construire une presentation pour le contenu donné.
     * @param contentFile fichier de configuration du diaporama, soit slideshow.xml
     */
    void performSlideshowBuild(File contentFile) {
        boolean ok = true;
        Editor e = Main.get().getEditorsContainer().getEditor(contentFile);
        // A content file with unsaved changes goes through querySaveEditor first. The build runs
        // on the content file's folder only when that call returns true.
        if (e != null && e.hasDocumentModified()) {
            ok = Main.get().getEditorManager().querySaveEditor(e, true,
                    textDisplayer.getString("save.before.build"));
        }
        if (ok) {
            Main.get().getRalbeVik().performOneSlideShowBuild(
                    contentFile.getParentFile());
        }
    }

    /**
     * menu listant les layouts à applique au dossier selectionne.
     * @return menu listant les layouts
     */
    private JMenu getAddLayoutMenu() {
        if (addLayoutMenu == null) {
            addLayoutMenu = new JMenu();
            textDisplayer.register(addLayoutMenu, "menu.dir.add.layout");
            makeAddLayoutMenu();
        }
        return addLayoutMenu;
    }

    /**
     * construire le menu pour ajouter un layout.
     */
    private void makeAddLayoutMenu() {

        // The list is filled once, when the menu is first created, from the project open at that
        // time.
        File layoutDir =
            Main.get().getCurrentProject().getProperties().getLayoutsBaseDir();
        File[] layouts = layoutDir.listFiles();
        for (int i=0; i<layouts.length; i++) {
          // The item text is the layout folder name and is passed back unchanged to
          // performAddLayout as a path part, so it must stay the raw name.
          JMenuItem item = new JMenuItem(layouts[i].getName());
          item.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  performAddLayout(((JMenuItem)e.getSource()).getText());
              }
          });
          addLayoutMenu.add(item);
        }
    }

    /**
     * menu creer un nouveau layout.
     * @return menu creer un nouveau layout.
     */
    private JMenuItem getNewLayoutMenuItem() {
        if (newLayoutMenuItem == null) {
            newLayoutMenuItem = new JMenuItem();
            textDisplayer.register(newLayoutMenuItem, "menu.dir.new.layout");
            newLayoutMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performNewLayout();
                 }
            });
        }
        return newLayoutMenuItem;
    }

    private JMenu getOpenWithMenu() {
        if (openWithMenu == null) {
            openWithMenu = new JMenu();
            textDisplayer.register(openWithMenu, "menu.file.open.with");
            openWithMenu.add(getGraphicEditorMenuItem());
            openWithMenu.add(getTextEditorMenuItem());
        }
        return openWithMenu;
    }

    private JMenuItem getGraphicEditorMenuItem() {
        if (graphicEditorMenuItem == null) {
            graphicEditorMenuItem = new JMenuItem();
            graphicEditorMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doOopenCurrentFileInGraphicEditor();
                }
            });
            textDisplayer.register(graphicEditorMenuItem, "menu.open.with.graphic.editor");
        }
        return graphicEditorMenuItem;
    }

    private JMenuItem getTextEditorMenuItem() {
        if (textEditorMenuItem == null) {
            textEditorMenuItem = new JMenuItem();
            textEditorMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doOpenCurrentFileInTextEditor();
                }
            });
            textDisplayer.register(textEditorMenuItem, "menu.open.with.text.editor");
        }
        return textEditorMenuItem;
    }

    private JMenuItem getAddSkinMenuItem() {
        if (addSkinMenuItem == null) {
            addSkinMenuItem = new JMenuItem();
            addSkinMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performNewSkin();
                }
            });
            textDisplayer.register(addSkinMenuItem, "default.menu.add.skin");
        }
        return addSkinMenuItem;
    }

    private JMenuItem getDeleteFileMenuItem() {
        if (deleteFileMenuItem == null) {
            deleteFileMenuItem = new JMenuItem();
            deleteFileMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    performDeleteFile();
                }
            });
            textDisplayer.register(deleteFileMenuItem, "menu.file.delete");
        }
        return deleteFileMenuItem;
    }

    private JSeparator getDirMenuFolderSeparator() {
        if (dirMenuFolderSeparator == null) {
            dirMenuFolderSeparator = new JSeparator();
        }
        return dirMenuFolderSeparator;
    }

    private JSeparator getDirMenuSeparator() {
        if (dirMenuSeparator == null) {
            dirMenuSeparator = new JSeparator();
        }
        return dirMenuSeparator;
    }

    private JMenuItem getSowDirMenuItem() {
        if (sowDirMenuItem == null) {
            sowDirMenuItem = new JMenuItem();
            sowDirMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                     performSowSlideshowDir(getFileUnderMenu());
                 }
            });
            textDisplayer.register(sowDirMenuItem, "menu.dir.sow.menu.item");
        }
        return sowDirMenuItem;
    }

    void performSowSlideshowDir(File slideshowDir) {
        Main.get().getRalbeVik().performSow(slideshowDir);
    }

    private JMenuItem getBuildDirMenuItem() {
        if (buildDirMenuItem == null) {
            buildDirMenuItem = new JMenuItem();
            buildDirMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                     // The folder entry builds from that folder's slideshow.xml, as the file entry
                     // does for the file itself.
                     performSlideshowBuild(
                             new File(getFileUnderMenu(), "slideshow.xml"));
                 }
            });
            textDisplayer.register(buildDirMenuItem, "menu.dir.build.menu.item");
        }
        return buildDirMenuItem;
    }

    private JMenuItem getShowDirMenuItem() {
        if (showDirMenuItem == null) {
            showDirMenuItem = new JMenuItem();
            showDirMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                     // The folder entry shows the right-clicked folder itself.
                     performSlideshowShow(getFileUnderMenu());
                 }
            });
            textDisplayer.register(showDirMenuItem, "menu.dir.show.menu.item");
        }
        return showDirMenuItem;
    }

    /**
     * icone correspondant au type de fichier.
     * @param f fichier à contrôler
     * @return icone corresondant au type de fichier
     */
    public static ImageIcon geFileIcon(File f) {
        Editor e = Main.get().getEditorManager().getEditorsContainer().getEditor(f);
        // An error icon is used only when the file is open in an editor that reports its document
        // invalid.
        boolean onError = (e != null && !e.isDocumentValid());
        // Special project files are tested before extensions, so a layout or content XML file gets
        // its own icon rather than the generic XML one.
        if (SlideShowProject.isProjectPropertiesFile(f)) {
            return RalbeVikUI.getIcon(PROPERTIES_SLIDE_SOW_ICON);
        }
        if (SlideShowProject.isLayoutFile(f)) {
            return RalbeVikUI.getIcon(onError ?
                    LAYOUT_SLIDE_SOW_ERROR_ICON : LAYOUT_SLIDE_SOW_ICON);
        }
        if (SlideShowProject.isContentFile(f)) {
            return RalbeVikUI.getIcon(onError ?
                    CONTENT_SLIDE_SOW_ERROR_ICON : CONTENT_SLIDE_SOW_ICON);
        }
        if (ImageFileHelper.isImageFile(f)) {
            return RalbeVikUI.getIcon(IMAGE_FILE_ICON);
        }
        String extension = FileHelper.fileNameExtention(f);
        if ("html".equalsIgnoreCase(extension)) {
            return RalbeVikUI.getIcon(onError ?
                    FILE_HTML_ERROR_ICON : FILE_HTML_ICON);
        }
        if ("css".equalsIgnoreCase(extension)) {
            return RalbeVikUI.getIcon(FILE_CSS_ICON);
        }
        if ("xml".equalsIgnoreCase(extension)) {
            return RalbeVikUI.getIcon(onError ?
                    FILE_XML_ERROR_ICON : FILE_XML_ICON);
        }
        if ("js".equalsIgnoreCase(extension)) {
            return RalbeVikUI.getIcon(FILE_JS_ICON);
        }
        if ("php".equalsIgnoreCase(extension)) {
            return RalbeVikUI.getIcon(FILE_PHP_ICON);
        }
        if ("text".equalsIgnoreCase(extension) ||
                "txt".equalsIgnoreCase(extension)) {
            return RalbeVikUI.getIcon(FILE_TEXT_ICON);
        }
        return RalbeVikUI.getIcon(FILE_ICON);
    }

    static ImageIcon getIcon(File file) {
        SlideShowProject project = Main.get().getCurrentProject();
        ImageIcon icon = null;
        // Without a project, or for anything that is not an existing directory, the icon comes
        // from the file type.
        if (project != null && file.isDirectory()) {
            if (SlideShowProject.isSkinFile(file)) {
                Editor e = Main.get().getEditorManager().getEditorsContainer().getEditor(
                        SlideShowProject.getSkinEditableFile(file));
                boolean onError = e != null && !e.isDocumentValid();
                icon = RalbeVikUI.getIcon(onError ? SKIN_DOC_ERROR_ICON :
                    SKIN_DOC_ICON);
            } else {
                icon = RalbeVikUI.getIcon(DIRECTORY_ICON);
                // The exclusion test comes first: an origin subfolder whose name is in the exclude
                // list gets the excluded icon even if a later rule would also match.
                if (project.isInOrigin(file) &&
                        project.getProperties().getExcludeDirs().contains(file.getName())) {
                    icon = RalbeVikUI.getIcon(EXCLUDED_DIRECTORY_ICON);
                } else if (file.equals(project.getLocation())) {
                    icon = RalbeVikUI.getIcon(PPROJECT_ROOT_ICON);
                } else if (file.equals(project.getSrcDirectory())) {
                    // The source folder shows the plain icon only when the project kind matches
                    // the application's current mode; otherwise it shows the transfer icon.
                    if ((project.isRepositoryProject() && Main.get().getRalbeVik().isRepositoryMode()) ||
                            (project.isReverseProject() && Main.get().getRalbeVik().isRervseMode())) {
                        icon = RalbeVikUI.getIcon(SRC_DIRECTORY_ICON);
                    } else {
                        icon = RalbeVikUI.getIcon(SRC_SOW_ICON);
                    }
                } else if (SlideShowDirectory.isSlideshowDirectory(file, project.getProperties())) {
                    icon = RalbeVikUI.getIcon(IMAGE_DIRECTORY_ICON);
                } else if (file.equals(project.getRepositoryDirectory())) {
                    if (Main.get().getRalbeVik().isRepositoryMode()) {
                        icon = RalbeVikUI.getIcon(IMAGE_REPOSITORY_SOW_ICON);
                    } else {
                        icon = RalbeVikUI.getIcon(IMAGE_REPOSITORY_ICON);
                    }
                } else if (file.equals(project.getOriginDiretory())) {
                    if (Main.get().getRalbeVik().isRervseMode()) {
                        icon = RalbeVikUI.getIcon(ORIGIN_SOW_ICON);
                    } else {
                        icon = RalbeVikUI.getIcon(ORIGIN_DIRECTORY_ICON);
                    }
                } else if (file.getName().equals("skins")) {
                    icon = RalbeVikUI.getIcon(SKINS_DIR_ICON);
                }
            }
        } else {
            icon = geFileIcon(file);
        }
        // Missing project folders override the icon chosen above. A missing source folder keeps
        // the plain icon in repository and reverse projects and gets the error icon otherwise.
        if (!file.exists()) {
            if (file.equals(project.getSrcDirectory())) {
                if (project.isRepositoryProject() || project.isReverseProject()) {
                    icon = RalbeVikUI.getIcon(SRC_DIRECTORY_ICON);
                } else {
                    icon = RalbeVikUI.getIcon(SRC_ERROR_ICON);
                }
            } else if (file.equals(project.getRepositoryDirectory())) {
                icon = RalbeVikUI.getIcon(IMAGE_REPOSITORY_ERROR_ICON);
            } else if (file.equals(project.getOriginDiretory())) {
                icon = RalbeVikUI.getIcon(ORIGIN_ERROR_ICON);
            }
        }
        return icon;
    }

    public void fileInEditionChanged(Editor editor, int status) {
        // Refreshes the edited document's node so its icon follows the editor's validity state.
        treeModel.nodeChanged(treeModel.getNodeFromUserObject(
                editor.getEditedDocument()));
    }

    static Class fileManagerClass;

    
    /**
     * Auxiliary method to get the proper <code>Class</code>
     * instance given a qualified class name.
     */
    
    static Class loadClass(String className)
    {
        try {
            return Class.forName(className);
        } catch(java.lang.ClassNotFoundException e) {
            // ClassNotFoundException is rethrown as the unchecked NoClassDefFoundError, so callers
            // need no try block.
            throw new java.lang.NoClassDefFoundError(e.getMessage());
        }
    }
}
