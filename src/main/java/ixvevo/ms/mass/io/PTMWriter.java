/*
 * Turns a map of PTM objects into an XML document and saves it through the inherited
 * writeDocument. writeMap builds the DOM tree in one pass. It creates a root <modifications> node
 * and, for each map value, a <mod> node with its identity attributes. Under each <mod> go a
 * <composition> node with masses and one <element> per element count, and a <sites> node with one
 * <site> per site. A <neutral_losses> node repeating the mass-and-elements pattern is added only
 * when the PTM has a neutral-loss list. The attribute names title, full_name, record_id,
 * mono_mass, avge_mass, symbol and number are the same names UnimodParser reads.
 */
package ixvevo.ms.mass.io;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import ixvevo.MScanException;
import ixvevo.io.MScanXMLFileWriter;
import ixvevo.math.MathFun;
import ixvevo.ms.mass.MassObj;
import ixvevo.ms.mass.NeutralLoss;
import ixvevo.ms.mass.PTM;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * PTM Writer
 * @param filename name of the file where the xml document will be saved
 * @throws MScanException
 */
public class PTMWriter extends MScanXMLFileWriter
{
	/**
	 * The filename goes to the base writer, and writeMap later saves through that writer's
	 * writeDocument.
	 */
	public PTMWriter(String filename) throws MScanException
	{
		super(filename);
	}

	/**
	 * Only the map values are written; the keys are ignored and each title comes from getName. The
	 * <mod> nodes follow the map's iteration order, which a HashMap does not tie to insertion
	 * order. An empty map yields a document holding only an empty <modifications> root.
	 */
	public void writeMap(HashMap<String, PTM> ptmMap) throws MScanException
	{
		DocumentBuilderFactory docFactory = null;
		DocumentBuilder docBuilder = null;
		Document doc = null;
		// These node variables are reused for every node. Each one is appended to its parent
		// before the variable is pointed at the next node, so earlier nodes stay in the tree.
		Element	rootElement = null, modification = null, sites = null, site = null,  
				composition = null, element = null, neutralLosses = null, neutralLoss = null;
		Attr attribute = null;
		Iterator<Map.Entry<String, PTM>> iterator = null;
		PTM currentModification = null;
		
		try 
		{
			docFactory = DocumentBuilderFactory.newInstance();
			docBuilder = docFactory.newDocumentBuilder();

			//root <modifications> element
			doc = docBuilder.newDocument();
			rootElement = doc.createElement("modifications");
			doc.appendChild(rootElement);
			
			
			iterator = ptmMap.entrySet().iterator();
			while(iterator.hasNext())
			{
				currentModification = iterator.next().getValue();

				//<mod> element
				modification = doc.createElement("mod");
				rootElement.appendChild(modification);
				
				attribute = doc.createAttribute("title");
				attribute.setValue(currentModification.getName());
				modification.setAttributeNode(attribute);
				
				attribute = doc.createAttribute("full_name");
				attribute.setValue(currentModification.getFullName());
				modification.setAttributeNode(attribute);
				
				attribute = doc.createAttribute("record_id");
				attribute.setValue(String.valueOf(currentModification.getUnimodAcc()));
				modification.setAttributeNode(attribute);
				
				attribute = doc.createAttribute("hidden");
				// The boolean is written as "1" or "0"; the parser turns a hidden value back into
				// true only when Integer.parseInt gives 1.
				attribute.setValue(currentModification.isHidden()? "1" : "0");
				modification.setAttributeNode(attribute);

				//composition elements
				Iterator<Map.Entry<MassObj, Double>> elementIterator = null;
				Map.Entry<MassObj, Double> entry = null;
				
				//<composition> element
				composition = doc.createElement("composition");
				modification.appendChild(composition);
				
				attribute = doc.createAttribute("mono_mass");
				// Both composition masses are passed through MathFun.toPrecision with 6 before
				// conversion to text. The neutral-loss masses below get the same treatment.
				attribute.setValue(String.valueOf(MathFun.toPrecision(currentModification.getMonoMass(), 6)));
				composition.setAttributeNode(attribute);
				
				attribute = doc.createAttribute("avge_mass");
				attribute.setValue(String.valueOf(MathFun.toPrecision(currentModification.getAvgMass(), 6)));
				composition.setAttributeNode(attribute);

				elementIterator = currentModification.getComposition().getCompositionMap().entrySet().iterator();
				while(elementIterator.hasNext())
				{
					entry = elementIterator.next();

					//<element> element
					element = doc.createElement("element");
					composition.appendChild(element);
					
					attribute = doc.createAttribute("symbol");
					attribute.setValue(entry.getKey().getSymbol());
					element.setAttributeNode(attribute);
					
					attribute = doc.createAttribute("number");
					// Counts are stored as Double, and intValue truncates toward zero. So 2.0 is
					// written as "2" and a fractional count such as 1.5 as "1".
					attribute.setValue(String.valueOf(entry.getValue().intValue()));
					element.setAttributeNode(attribute);
				}
				
				
				//<sites> element
				sites = doc.createElement("sites");
				modification.appendChild(sites);
				
				// Sites are written in index order from 0 to getSitesCount()-1, each as the string
				// from getSite(i). A PTM with no sites still gets an empty <sites> node.
				for(int i=0; i<currentModification.getSitesCount(); i++)
				{
					//<site> element
					site = doc.createElement("site");
					sites.appendChild(site);
	
					attribute = doc.createAttribute("symbol");
					attribute.setValue(currentModification.getSite(i));
					site.setAttributeNode(attribute);
				}
				
				//neutral losses
				ArrayList<NeutralLoss> neutralLossesList = null;
				
				
				// A null list means no <neutral_losses> node at all, while an empty non-null list
				// produces an empty one.
				if((neutralLossesList = currentModification.getNeutralLosses()) != null)
				{
					//<neutral_losses> element
					neutralLosses = doc.createElement("neutral_losses");
					modification.appendChild(neutralLosses);
					
					// The loop counts the entries of the fetched list but reads each loss through
					// getNeutralLoss(i).
					for(int i=0; i<neutralLossesList.size(); i++)
					{
						//<neutral_loss> element
						neutralLoss = doc.createElement("neutral_loss");
						neutralLosses.appendChild(neutralLoss);
						
						attribute = doc.createAttribute("mono_mass");
						attribute.setValue(String.valueOf(MathFun.toPrecision(currentModification.getNeutralLoss(i).getMonoMass(), 6)));
						neutralLoss.setAttributeNode(attribute);
						
						attribute = doc.createAttribute("avge_mass");
						attribute.setValue(String.valueOf(MathFun.toPrecision(currentModification.getNeutralLoss(i).getAvgMass(), 6)));
						neutralLoss.setAttributeNode(attribute);

						//<element> elements
						elementIterator = currentModification.getNeutralLoss(i).getCompositionMap().entrySet().iterator();
						while(elementIterator.hasNext())
						{
							entry = elementIterator.next();

							element = doc.createElement("element");
							neutralLoss.appendChild(element);
							
							attribute = doc.createAttribute("symbol");
							attribute.setValue(entry.getKey().getSymbol());
							element.setAttributeNode(attribute);
							
							attribute = doc.createAttribute("number");
							attribute.setValue(String.valueOf(entry.getValue().intValue()));
							element.setAttributeNode(attribute);
						}
						
					}
						
				}

			}
			
			// The document is saved only if building the DOM succeeded. A
			// ParserConfigurationException is printed and the method returns without writing and
			// without raising MScanException.
			writeDocument(doc);
		}
		catch(ParserConfigurationException pce)
		{
			pce.printStackTrace();
		}
	}
	
	
}
