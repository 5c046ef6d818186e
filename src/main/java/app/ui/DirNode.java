/*
 * Builds a name-keyed tree in which each node holds child nodes, an optional list of file entries
 * and a visibility flag.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DirNode
{
	/**
	 * Returned by getFiles when no list is set, and one list is shared by every node.
	 */
	private static final List<FileEntry2> EMPTY_FILES = new ArrayList<FileEntry2>();
	
	private Map<String, DirNode> children = new HashMap<String, DirNode>();
	public boolean visible = true;
	
	private List<FileEntry2> files;

	public DirNode getChild(String name)
	{
		return children.get(name);
	}

	public void putChild(String name, DirNode node)
	{
		this.children.put(name, node);
	}

	public DirNode removeChild(String name)
	{
		return this.children.remove(name);
	}

	public List<FileEntry2> getFiles()
	{
		return this.files == null ? EMPTY_FILES : this.files;
	}

	public void setFiles(List<FileEntry2> files)
	{
		this.files = files;
	}
	
	public void clear(){
	    children.clear();
	    files = null;
	}
	
	public  Collection<DirNode>  getChildren(){
	    // A live view of the map's values, so later puts and removes show through.
	    return children.values();
	}
}
