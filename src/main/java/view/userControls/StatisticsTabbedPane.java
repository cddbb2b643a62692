/*
 * Builds a tab set of 3D pie charts for one videotheque. The constructor looks the videotheque up
 * by index through the controller's tree controller and asks the statistics controller for a
 * label-to-value map for each criterion. Each map is wrapped in a Camembert panel and added as its
 * own tab, in the order the tabs are declared.
 */
package view.userControls;

import controller.TelsaZoController;

import java.awt.Color;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import model.collections.MyVideotheque;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class StatisticsTabbedPane extends JTabbedPane
	{
		public StatisticsTabbedPane(TelsaZoController controller, int videothequeIndex)
		{
			JPanel panelToto1 = new JPanel();
			panelToto1.setBackground(Color.red);
			
			JPanel panelToto2 = new JPanel();
			panelToto2.setBackground(Color.green);
			
			JPanel panelToto3 = new JPanel();
			panelToto3.setBackground(Color.yellow);
						
			// The videotheque is fetched once and its fields (genre, press and viewer ratings,
			// duration, audience type) are passed to getStats as the criterion to group by.
			MyVideotheque videotheque = controller.treeController.getVideotheque(videothequeIndex);
			addTab("Genre",new Camembert("Répartition des films par genre",controller.statisticsController.getStats(videotheque, videotheque.genre)));
			addTab("Notes de la presse",new Camembert("Répartition des films selon les notes de la presse",controller.statisticsController.getStats(videotheque, videotheque.notePresse)));
			addTab("Notes des spectateurs",new Camembert("Répartition des films selon les notes des spectateurs",controller.statisticsController.getStats(videotheque, videotheque.noteSpec)));
			addTab("Trouvés / Introuvés",new Camembert("Rapport entre les films trouvés et introuvés",controller.statisticsController.getStatsTrouves(videotheque)));
			// Unlike the other tabs, the seen/unseen statistics are requested by index rather than
			// with the videotheque object.
			addTab("Vus / Pas vus",new Camembert("Rapport entre les films vus et pas vus",controller.statisticsController.getStatsVu(videothequeIndex)));			
			addTab("Durée",new Camembert("Répartition des films par durée",controller.statisticsController.getStats(videotheque, videotheque.duree)));
			addTab("Type de public",new Camembert("Répartition des films par type de public",controller.statisticsController.getStats(videotheque, videotheque.publicType)));
		}

		//TODO : Mettre dans une classe à part
		class Camembert extends JPanel
		{

			public Camembert(String title, Map<String, Double> Data)
			{

				DefaultPieDataset pieData = new DefaultPieDataset();
				Set<Entry<String, Double>> set = Data.entrySet();
				Iterator<Entry<String, Double>> it = set.iterator();

				// Slices are added in the map's iteration order, which sets their order in the
				// chart; an empty map yields a chart with no slices.
				while (it.hasNext())
				{
					Entry<String, Double> one = it.next();
					pieData.setValue(one.getKey(), one.getValue());
				}
               
				// The flags turn the legend off, tooltips on and URLs off; zero or null values are
				// then skipped so empty categories draw no slice.
				JFreeChart chart =ChartFactory.createPieChart3D(title, pieData, false, true, false); 
				((PiePlot)chart.getPlot()).setIgnoreZeroValues(true);         
            	((PiePlot)chart.getPlot()).setIgnoreNullValues(true);         
				ChartPanel cp = new ChartPanel(chart);
				add(cp);
			}
		}
	}
