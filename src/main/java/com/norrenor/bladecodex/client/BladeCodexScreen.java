/*
 * Shows an interactive road map of blade progression with two modes: start mode walks forward from
 * a chosen blade through the blades it leads to, keeping a back stack, and target mode has
 * TargetPlanner expand a chosen goal into checkpoints, recipes and material totals. Each render
 * pass rebuilds the click hotspot lists and scroll maxima, and the click and wheel handlers then
 * test against what the last frame drew. Mode, selections, recipe choices, checked checkpoints,
 * favorites and HUD options live in a ClientProgressStore; changes are written back through
 * save(), and refreshPlan must run after the goal, recipe choices or checked set change.
 */
package com.norrenor.bladecodex.client;

import com.norrenor.bladecodex.model.BladeGraph;
import com.norrenor.bladecodex.model.GraphScanner;
import com.norrenor.bladecodex.model.MaterialTracker;
import com.norrenor.bladecodex.model.TargetPlanner;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

public final class BladeCodexScreen extends Screen {
    /**
     * Colors are packed ARGB ints; BG is the only one below full alpha (0xF2), so the world behind
     * the screen shows through faintly.
     */
    private static final int BG = 0xF20D1119, PANEL = 0xFF19212E, NODE = 0xFF2A3546, HOVER = 0xFF34455D,
            ACTIVE = 0xFF426C98, TEXT = 0xFFE9EEF7, MUTED = 0xFFA9B6C6, GOLD = 0xFFF4CC79,
            BLUE = 0xFF9BD2FF, GOOD = 0xFF8CE2AE;
    private BladeGraph graph;
    private BladeIconResolver icons;
    private ClientProgressStore saved;
    /**
     * fullPlan is built without the checked set, while remainingPlan passes saved.checked to
     * TargetPlanner; both stay null until refreshPlan runs in target mode with a goal.
     */
    private TargetPlanner.Plan fullPlan, remainingPlan;
    /**
     * Ordered blade ids derived from fullPlan; it stays empty until a target plan has been made
     * and is not cleared on a switch to start mode.
     */
    private List<String> checkpoints = List.of();
    /**
     * current is the blade shown in the center and right panels; goal is the target-mode
     * destination. In target mode navigate can move current away from goal without touching the
     * plan, and back returns it to goal.
     */
    private String current, goal;
    /**
     * Used only in start mode: navigate pushes the previous blade, back pops it, and both choose
     * and switchMode clear it.
     */
    private final Deque<String> startHistory = new ArrayDeque<>();
    /**
     * Of these, only hudSettingsOpen is mirrored into the store (saved.hudSettingsExpanded); the
     * tab, cost, list and overlay flags reset whenever the screen is created.
     */
    private boolean targetMode, materialsTab, showAllCosts, showFullList, hudSettingsOpen, recipeExpanded;
    /**
     * Scroll offset and limit for the enlarged recipe overlay; the limit is recomputed on every
     * overlay draw.
     */
    private int enlargedScroll, enlargedMax;
    /**
     * tooltip is cleared at the start of each frame, set only by hovering a visible recipe grid
     * cell, and drawn last so it sits on top.
     */
    private String filter="", tooltip;
    private EditBox search;
    /**
     * Column geometry is computed once during setup from the screen width and reused by both
     * drawing and hit testing.
     */
    private int leftWidth,rightWidth,centerX,centerWidth,rightX;
    /**
     * Wheel input clamps each offset against the maximum computed by the previous frame's drawing,
     * and drawing clamps again after recomputing it.
     */
    private int listScroll, centerScroll, detailScroll, listMax, centerMax, detailMax;
    private final List<Hotspot> listClicks = new ArrayList<>();
    private final List<Hotspot> navClicks = new ArrayList<>();
    private final List<Hotspot> markClicks = new ArrayList<>();
    private final List<Hotspot> ingredientClicks = new ArrayList<>();
    /**
     * Maps a blade id to its chosen recipe index. Stored values are only reduced with floorMod
     * when read, so a stale index still lands in range: 5 with 3 recipes selects index 2.
     */
    private final Map<String,Integer> recipeChoices = new HashMap<>();
    /**
     * A blade reachable from the current one, with via used as the subtitle on its card.
     */
    private record Option(String id, String via) {}
    /**
     * Half-open rectangle test: x and y are inclusive, x+w and y+h exclusive, so adjacent hotspots
     * never both match one point.
     */
    private record Hotspot(int x,int y,int w,int h,String id){ boolean hit(double mx,double my){return mx>=x&&my>=y&&mx<x+w&&my<y+h;}}

    public BladeCodexScreen(){super(Component.m_237115_("bladecodex.title"));}

    /**
     * The graph is scanned before anything looks up ids, and the store is loaded before goal and
     * current are resolved. The search box is registered before refreshPlan, which runs last
     * because it needs goal and the restored recipe choices.
     */
    @Override protected void m_7856_(){
        super.m_7856_();
        graph=GraphScanner.scan(Minecraft.m_91087_());
        icons=new BladeIconResolver(Minecraft.m_91087_());
        saved=ClientProgressStore.load(Minecraft.m_91087_());
        hudSettingsOpen=saved.hudSettingsExpanded;
        targetMode="target".equals(saved.mode);
        recipeChoices.putAll(saved.recipes);
        // A stored target that is missing from the current graph is replaced by the fallback
        // blade.
        goal=graph.get(saved.target)!=null?saved.target:fallback();
        // Target mode opens on the goal and start mode on the stored start blade; either can end
        // up null when the graph has no blades at all.
        current=graph.get(targetMode?goal:saved.start)!=null?(targetMode?goal:saved.start):fallback();
        // Side columns scale with width but are clamped: a 640 px screen gives 160 and 213, while
        // a 400 px screen gives 124 and 164 instead of 100 and 133.
        leftWidth=Math.max(124,Math.min(190,f_96543_/4)); rightWidth=Math.max(164,Math.min(280,f_96543_/3));
        // With a 640 px screen, centerX is 169, rightX is 640-213-7=420 and centerWidth is
        // 420-169-6=245; centerWidth never drops below 70.
        centerX=leftWidth+9; rightX=f_96543_-rightWidth-7; centerWidth=Math.max(70,rightX-centerX-6);
        search=new EditBox(f_96547_,10,84,Math.max(65,leftWidth-16),16,Component.m_237113_("검 이름 검색"));
        search.m_94199_(80); search.m_257771_(Component.m_237113_("검 검색...")); search.m_94144_(filter);
        // Typing in the box updates filter and resets listScroll, so each new query is shown from
        // the top of the list.
        search.m_94151_(v->{filter=v;listScroll=0;}); m_142416_(search); refreshPlan();
    }
    /**
     * Prefers the wooden blade when present, otherwise the first blade in sorted order, and null
     * for an empty graph.
     */
    private String fallback(){return graph.get("slashblade:slashblade_wood")!=null?"slashblade:slashblade_wood":graph.sorted().stream().findFirst().map(BladeGraph.Blade::id).orElse(null);}
    /**
     * Only the active mode's selection is written, so the other mode's blade survives a switch.
     * The recipe map is replaced as a whole, and the HUD tracker is invalidated so it recomputes
     * from the new state.
     */
    private void save(){saved.mode=targetMode?"target":"start"; if(targetMode) saved.target=goal; else saved.start=current; saved.recipes.clear(); saved.recipes.putAll(recipeChoices); saved.save(Minecraft.m_91087_()); ClientHudTracker.invalidate(graph);}
    /**
     * Does nothing in start mode or without a goal, leaving the previous plans and checkpoints in
     * place.
     */
    private void refreshPlan(){if(targetMode&&goal!=null){fullPlan=TargetPlanner.make(graph,goal,recipeChoices); remainingPlan=TargetPlanner.make(graph,goal,recipeChoices,saved.checked); checkpoints=TargetPlanner.checkpoints(fullPlan);}}
    /**
     * Resets scrolls, closes the popover and the overlay, and drops the back history. Target mode
     * snaps current to goal; start mode restores the stored start blade or the fallback.
     */
    private void switchMode(boolean target){targetMode=target; listScroll=centerScroll=detailScroll=0; hudSettingsOpen=false; saved.hudSettingsExpanded=false; recipeExpanded=false; startHistory.clear(); if(targetMode){if(goal==null)goal=fallback(); current=goal;}else current=graph.get(saved.start)!=null?saved.start:fallback(); refreshPlan(); save();}
    /**
     * Ids not in the graph are ignored. In target mode the pick becomes the goal, is pinned to the
     * HUD and turns the HUD on; in start mode it becomes a new root with an empty history.
     */
    private void choose(String id){ if(graph.get(id)==null) return; if(targetMode){goal=id;current=id;refreshPlan();saved.pinnedTarget=id;saved.hudEnabled=true;} else{current=id;startHistory.clear();} centerScroll=detailScroll=0; save(); }
    /**
     * History is pushed only in start mode and only when the blade actually changes, so clicking
     * the shown blade again does not grow the stack.
     */
    private void navigate(String id){if(graph.get(id)==null) return; if(!targetMode&&current!=null&&!current.equals(id)) startHistory.push(current); current=id; detailScroll=centerScroll=0; save();}
    /**
     * In start mode, entries no longer in the graph are discarded until a valid one is found. An
     * empty stack leaves current unchanged, but the state is still saved.
     */
    private void back(){if(targetMode){if(goal!=null)current=goal;}else{while(!startHistory.isEmpty()){String p=startHistory.pop(); if(graph.get(p)!=null){current=p;break;}} } centerScroll=detailScroll=0; save();}
    /**
     * Set.add returns false for an id already present, so a second click removes it. The plan is
     * rebuilt because remainingPlan depends on the checked set.
     */
    private void toggleCheckpoint(String id){if(!saved.checked.add(id)) saved.checked.remove(id); refreshPlan(); save();}

    /**
     * Drawing order sets the layering: background and panels, then the three columns, then the
     * base class pass, then the HUD popover, then the recipe overlay, and the tooltip last.
     */
    @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
        m_280273_(g); g.m_280509_(0,0,f_96543_,f_96544_,BG); g.m_280056_(f_96547_,"SlashBlade Road Map  ·  검 성장 내비게이션",9,9,TEXT,false);
        drawButton(g,8,25,Math.min(116,(f_96543_-80)/2),22,"시작 검에서",!targetMode,mx,my);
        drawButton(g,127,25,Math.min(124,(f_96543_-80)/2),22,"목표 검까지",targetMode,mx,my);
        drawButton(g,f_96543_-51,8,44,18,"닫기",false,mx,my);
        g.m_280509_(5,54,leftWidth+4,f_96544_-7,PANEL); g.m_280509_(centerX-4,54,rightX-2,f_96544_-7,PANEL); g.m_280509_(rightX,54,f_96543_-5,f_96544_-7,PANEL);
        // Clearing tooltip before the content pass means only a hover from this frame can show
        // one.
        tooltip=null; g.m_280056_(f_96547_,"검 선택",11,63,GOLD,false);
        drawButton(g,leftWidth-106,59,50,17,saved.favoritesOnly?"★만":"즐겨",saved.favoritesOnly,mx,my); drawButton(g,leftWidth-52,59,46,17,showFullList?"접기":"전체",false,mx,my);
        g.m_280056_(f_96547_,targetMode?"필요한 검 · 체크포인트":"현재 검 → 다음 선택지",centerX+4,65,GOLD,false); g.m_280056_(f_96547_,targetMode?"✓ 수동 완료 표시":"검 클릭: 해당 갈래로 진행",centerX+4,80,MUTED,false);
        if(!targetMode&&!startHistory.isEmpty()) drawButton(g,rightX-47,58,40,17,"이전",false,mx,my); g.m_280056_(f_96547_,targetMode?"제작 / 재료":"제작 / 획득",rightX+7,65,GOLD,false);
        drawButton(g,rightX+rightWidth-80,59,72,17,hudSettingsOpen?"옵션 닫기":"HUD 옵션",hudSettingsOpen,mx,my);
        if(targetMode){drawButton(g,rightX+4,77,(rightWidth-16)/2,20,"제작법",!materialsTab,mx,my); drawButton(g,rightX+6+(rightWidth-16)/2,77,(rightWidth-16)/2,20,"필요 재료",materialsTab,mx,my);}
        drawList(g,mx,my); drawCenter(g,mx,my); drawRight(g,mx,my); super.m_88315_(g,mx,my,pt);
        // The popover is translated to z 250 so it covers item icons that were already rendered,
        // and it is skipped while the overlay is open. Popping in finally keeps the pose stack
        // balanced even if drawing throws.
        if(hudSettingsOpen && !recipeExpanded){ g.m_280262_(); g.m_280168_().m_85836_(); try{ g.m_280168_().m_252880_(0,0,250); drawHudSettingsPopover(g,mx,my); } finally{ g.m_280168_().m_85849_(); } }
        if(recipeExpanded) drawRecipeOverlay(g,mx,my); if(tooltip!=null) g.m_280557_(f_96547_,Component.m_237113_(tooltip),mx,my);
    }
    /**
     * Fill priority is active, then hover, then normal. The (h-8)/2 offset centers an 8 px band of
     * text vertically.
     */
    private void drawButton(GuiGraphics g,int x,int y,int w,int h,String label,boolean active,int mx,int my){boolean hover=hit(mx,my,x,y,w,h); g.m_280509_(x,y,x+w,y+h,active?ACTIVE:hover?HOVER:NODE); g.m_280137_(f_96547_,label,x+w/2,y+(h-8)/2,TEXT);}
    private static boolean hit(double mx,double my,int x,int y,int w,int h){return mx>=x&&my>=y&&mx<x+w&&my<y+h;}
    /**
     * Removes one character at a time until the text plus an ellipsis fits; if nothing fits, only
     * the ellipsis is returned.
     */
    private String shortText(String text,int w){if(f_96547_.m_92895_(text)<=w) return text; String s=text; while(!s.isEmpty()&&f_96547_.m_92895_(s+"…")>w) s=s.substring(0,s.length()-1); return s+"…";}
    /**
     * Unknown ids fall back to the raw id, so stale references still show something readable.
     */
    private String title(String id){BladeGraph.Blade b=graph.get(id);return b==null?id:b.title();}
    /**
     * With an empty query and the full list off, this offers the fixed starter ids that exist plus
     * favorites not already included; otherwise it matches the query as a substring of the title
     * or id. Both paths sort favorites first, because the key is !contains and false sorts before
     * true, then by title. If the starter path ends up empty outside favorites-only mode, the
     * first eight sorted blades are used instead.
     */
    private List<BladeGraph.Blade> choices(){String q=filter.toLowerCase(Locale.ROOT).trim(); if(q.isEmpty()&&!showFullList){String[]match={"slashblade:slashblade_wood","slashblade:slashblade_bamboo","slashblade:slashblade_silverbamboo","slashblade:rodai_iron","slashblade:ruby","slashblade:fox_white","slashblade:muramasa","slashblade:yamato"}; List<BladeGraph.Blade>r=new ArrayList<>(); for(String id:match) if(graph.get(id)!=null) r.add(graph.get(id)); for(String id:saved.favorites) if(graph.get(id)!=null&&r.stream().noneMatch(b->b.id().equals(id))) r.add(graph.get(id)); r.sort(Comparator.comparing((BladeGraph.Blade b)->!saved.favorites.contains(b.id())).thenComparing(b->b.title().toLowerCase(Locale.ROOT))); if(saved.favoritesOnly) r.removeIf(b->!saved.favorites.contains(b.id())); return r.isEmpty()&&!saved.favoritesOnly?graph.sorted().stream().limit(8).toList():r;} List<BladeGraph.Blade>r=new ArrayList<>(); for(BladeGraph.Blade b:graph.sorted()) if(b.title().toLowerCase(Locale.ROOT).contains(q)||b.id().toLowerCase(Locale.ROOT).contains(q)) r.add(b); r.removeIf(b->saved.favoritesOnly&&!saved.favorites.contains(b.id())); r.sort(Comparator.comparing((BladeGraph.Blade b)->!saved.favorites.contains(b.id())).thenComparing(b->b.title().toLowerCase(Locale.ROOT))); return r;}
    /**
     * Rows step 31 px: a 28 px card plus a 3 px gap. listMax is content height minus visible
     * height; for 10 rows with top 109 and bottom 287 that is 310-178=132. Only rows lying wholly
     * between top and bottom get hotspots, so a partly hidden row cannot be clicked.
     */
    private void drawList(GuiGraphics g,int mx,int my){listClicks.clear();List<BladeGraph.Blade>items=choices();int top=109,bottom=f_96544_-13,row=31;g.m_280588_(8,top,leftWidth+2,bottom);listMax=Math.max(0,items.size()*row-(bottom-top));listScroll=Math.max(0,Math.min(listScroll,listMax));for(int i=0;i<items.size();i++){int y=top+i*row-listScroll;if(y+28<top||y>bottom)continue;BladeGraph.Blade b=items.get(i);g.m_280509_(9,y,leftWidth,y+28,b.id().equals(targetMode?goal:current)?ACTIVE:hit(mx,my,9,y,leftWidth-9,28)?HOVER:NODE);drawIcon(g,b.id(),12,y+5,18);g.m_280056_(f_96547_,shortText((saved.favorites.contains(b.id())?"★ ":"")+b.title(),leftWidth-38),34,y+4,TEXT,false);g.m_280056_(f_96547_,shortText(b.id(),leftWidth-38),34,y+16,MUTED,false);if(y>=top&&y+28<=bottom)listClicks.add(new Hotspot(9,y,leftWidth-9,28,b.id()));}g.m_280618_();if(!showFullList&&filter.isEmpty())g.m_280056_(f_96547_,"추천 8개 · 검색으로 전체 탐색",10,bottom-6,MUTED,false);}
    /**
     * Next steps come from TargetPlanner and are sorted by title, case-insensitively.
     */
    private List<Option> nextOptions(String id){List<Option>r=new ArrayList<>();for(TargetPlanner.ForwardOption o:TargetPlanner.nextSteps(graph,id))r.add(new Option(o.id(),o.via()));r.sort(Comparator.comparing(o->title(o.id()).toLowerCase(Locale.ROOT)));return r;}
    private void drawCenter(GuiGraphics g,int mx,int my){
        // y starts at top minus the scroll offset and advances with each card; its final value
        // gives the content height used to set centerMax.
        navClicks.clear();markClicks.clear();int top=105,bottom=f_96544_-14;g.m_280588_(centerX,top,rightX-4,bottom);int y=top-centerScroll;
        // Shown when no blade could be resolved, or in target mode without a goal; centerMax is
        // then zero.
        if(current==null||targetMode&&goal==null){g.m_280056_(f_96547_,"검 데이터를 찾지 못했습니다.",centerX+7,y+9,MUTED,false);centerMax=0;}
        else if(!targetMode){y=swordCard(g,current,centerX+5,y,centerWidth-11,54,"현재 선택한 검",true,mx,my);y+=16;g.m_280056_(f_96547_,"↓ 이 검에서 갈 수 있는 경로",centerX+8,y,GOLD,false);y+=17;List<Option>ops=nextOptions(current);if(ops.isEmpty())y=paragraph(g,"이 검으로 연결되는 다음 제작법은 발견되지 않았습니다. 목표 검 탐색으로 다른 계보를 찾아보세요.",centerX+8,y,centerWidth-19,MUTED)+12;else for(Option op:ops){int cardY=y;y=swordCard(g,op.id(),centerX+5,y,centerWidth-11,48,op.via(),false,mx,my)+9;if(cardY>=top&&cardY+48<=bottom)navClicks.add(new Hotspot(centerX+5,cardY,centerWidth-11,48,op.id()));}}
        else{y=swordCard(g,goal,centerX+5,y,centerWidth-11,50,"최종 목표",true,mx,my)+10;int done=0;for(String id:checkpoints)if(saved.checked.contains(id))done++;g.m_280056_(f_96547_,"체크포인트 "+done+" / "+checkpoints.size()+" (직접 표시)",centerX+8,y,GOOD,false);y+=17;
            // The fill width is barW*done/size, multiplied before dividing: with barW 223 and 3 of
            // 5 checked it is 669/5=133. The empty check avoids dividing by zero.
            int barW=Math.max(12,centerWidth-22);g.m_280509_(centerX+8,y,centerX+8+barW,y+5,NODE);if(!checkpoints.isEmpty())g.m_280509_(centerX+8,y,centerX+8+barW*done/checkpoints.size(),y+5,GOOD);y+=13;
            for(int i=0;i<checkpoints.size();i++){String id=checkpoints.get(i);int cardY=y;boolean checked=saved.checked.contains(id);g.m_280509_(centerX+6,y,centerX+centerWidth-7,y+43,current.equals(id)?ACTIVE:NODE);g.m_280509_(centerX+10,y+12,centerX+26,y+28,checked?GOOD:HOVER);g.m_280137_(f_96547_,checked?"✓":"·",centerX+18,y+16,checked?0xFF173322:TEXT);drawIcon(g,id,centerX+29,y+10,20);g.m_280056_(f_96547_,shortText(title(id),Math.max(26,centerWidth-65)),centerX+51,y+6,TEXT,false);g.m_280056_(f_96547_,shortText(id.equals(goal)?"최종 목표":(checked?"완료 (수동)":"필요한 선행 검"),Math.max(24,centerWidth-66)),centerX+51,y+23,checked?GOOD:MUTED,false);
                // Each fully visible card gets two hotspots: the checkbox (x+9 to x+27) toggles
                // the checkpoint, and the area from x+27 rightward navigates, so the two never
                // overlap.
                if(cardY>=top&&cardY+43<=bottom){markClicks.add(new Hotspot(centerX+9,cardY+4,18,36,id));navClicks.add(new Hotspot(centerX+27,cardY,centerWidth-34,43,id));}
                // Cards step 50 px for a 43 px card; a 10 px arrow gap is added between cards but
                // not after the last one.
                y+=50; if(i+1<checkpoints.size()){g.m_280056_(f_96547_,"↓",centerX+centerWidth/2,y-6,MUTED,false);y+=10;}}}
        // y+centerScroll is the unscrolled content bottom, so centerMax is the overflow past the
        // panel bottom plus 6 px of padding.
        g.m_280618_();centerMax=Math.max(0,y+centerScroll-bottom+6);centerScroll=Math.max(0,Math.min(centerScroll,centerMax));}
    /**
     * Returns the card's bottom edge so callers can stack cards by chaining the result.
     */
    private int swordCard(GuiGraphics g,String id,int x,int y,int w,int h,String sub,boolean active,int mx,int my){g.m_280509_(x,y,x+w,y+h,active?ACTIVE:hit(mx,my,x,y,w,h)?HOVER:NODE);drawIcon(g,id,x+7,y+11,28);g.m_280056_(f_96547_,shortText(title(id),w-49),x+41,y+9,TEXT,false);g.m_280056_(f_96547_,shortText(sub,w-49),x+41,y+24,active?GOLD:MUTED,false);return y+h;}
    /**
     * An empty stack shows "?". Otherwise the 16 px item is scaled by size/16, so a size of 28
     * gives a factor of 1.75, inside a pushed pose that is always popped.
     */
    private void drawIcon(GuiGraphics g,String id,int x,int y,int size){ItemStack stack=icons.resolve(id);if(stack.m_41619_()){g.m_280056_(f_96547_,"?",x+3,y+3,MUTED,false);return;}g.m_280168_().m_85836_();try{g.m_280168_().m_252880_(x,y,0);g.m_280168_().m_85841_(size/16f,size/16f,1);g.m_280480_(stack,0,0);}finally{g.m_280168_().m_85849_();}}
    /**
     * Target mode starts the right content 19 px lower to leave room for the two tabs drawn at y
     * 77 to 97.
     */
    private int rightContentTop(){return targetMode?102:83;}
    private int hudPopoverTop(){return rightContentTop()-2;}
    private int hudPopoverBottom(){return hudPopoverTop()+143;}
    /**
     * Both drawHudControls and clickHudControls derive their rows from this value, so the drawn
     * buttons and their hit areas move together.
     */
    private int hudControlsTop(){return hudPopoverTop()+29;}
    /**
     * After drawing, this clears ingredientClicks and tooltip, so right-panel hotspots and grid
     * tooltips hidden under the popover cannot fire during this frame.
     */
    private void drawHudSettingsPopover(GuiGraphics g,int mx,int my){int x=rightX+2,y=hudPopoverTop(),w=rightWidth-4;g.m_280509_(x,y,x+w,hudPopoverBottom(),PANEL);g.m_280509_(x,y,x+w,y+1,GOLD);g.m_280509_(x,y,x+1,hudPopoverBottom(),MUTED);g.m_280509_(x+w-1,y,x+w,hudPopoverBottom(),MUTED);g.m_280509_(x,y+142,x+w,y+143,MUTED);g.m_280056_(f_96547_,"HUD 표시 설정",x+7,y+9,GOLD,false);drawHudControls(g,mx,my);ingredientClicks.clear();tooltip=null;}
    /**
     * Distinguishes no pinned target, a pinned id missing from the graph, and a valid pinned
     * blade.
     */
    private String pinnedDisplay(){return saved.pinnedTarget==null||saved.pinnedTarget.isBlank()?"없음":graph.get(saved.pinnedTarget)==null?"검 데이터 없음":title(saved.pinnedTarget);}
    /**
     * Four rows of paired buttons, 22 px apart, each split into two columns of half and w-half-5
     * px. The geometry must stay identical to clickHudControls, and hudCorner must stay within 0
     * to 3 to index corners.
     */
    private void drawHudControls(GuiGraphics g,int mx,int my){int x=rightX+6,w=Math.max(90,f_96543_-x-12),half=(w-5)/2,y=hudControlsTop();String selected=targetMode?goal:current;boolean pinned=selected!=null&&selected.equals(saved.pinnedTarget);drawButton(g,x,y,half,19,pinned?"고정 해제":"HUD에 고정",pinned,mx,my);drawButton(g,x+half+5,y,w-half-5,19,saved.hudEnabled?"HUD 켬":"HUD 끔",saved.hudEnabled,mx,my);y+=22;drawButton(g,x,y,half,19,saved.hudShowNext?"다음 단계 켬":"다음 단계 끔",saved.hudShowNext,mx,my);drawButton(g,x+half+5,y,w-half-5,19,saved.hudDetailed?"상세 표시":"간략 표시",saved.hudDetailed,mx,my);y+=22;String[] corners={"오른쪽 위","왼쪽 위","오른쪽 아래","왼쪽 아래"};drawButton(g,x,y,half,19,corners[saved.hudCorner],false,mx,my);drawButton(g,x+half+5,y,w-half-5,19,"크기 "+saved.hudScale+"%",false,mx,my);y+=22;drawButton(g,x,y,half,19,selected!=null&&saved.favorites.contains(selected)?"★ 즐겨 해제":"☆ 즐겨 추가",false,mx,my);drawButton(g,x+half+5,y,w-half-5,19,saved.hudMissingOnly?"부족만 켬":"부족만 끔",saved.hudMissingOnly,mx,my);y+=23;g.m_280056_(f_96547_,shortText("HUD 목표: "+pinnedDisplay(),w),x,y,MUTED,false);}
    /**
     * Mirrors the drawn layout row by row. The pin button unpins when the selection is already
     * pinned, otherwise pins it and turns the HUD on. Corner cycles with (c+1)%4; scale cycles 75,
     * 100, 125 and back, with any other value resetting to 75. Returns false on a miss so the
     * caller closes the popover.
     */
    private boolean clickHudControls(double mx,double my){int x=rightX+6,w=Math.max(90,f_96543_-x-12),half=(w-5)/2,y=hudControlsTop();if(hit(mx,my,x,y,half,19)){String selected=targetMode?goal:current;if(selected!=null&&graph.get(selected)!=null){if(selected.equals(saved.pinnedTarget))saved.pinnedTarget=null;else{saved.pinnedTarget=selected;saved.hudEnabled=true;}save();}return true;} if(hit(mx,my,x+half+5,y,w-half-5,19)){saved.hudEnabled=!saved.hudEnabled;save();return true;} y+=22; if(hit(mx,my,x,y,half,19)){saved.hudShowNext=!saved.hudShowNext;save();return true;} if(hit(mx,my,x+half+5,y,w-half-5,19)){saved.hudDetailed=!saved.hudDetailed;save();return true;} y+=22; if(hit(mx,my,x,y,half,19)){saved.hudCorner=(saved.hudCorner+1)%4;save();return true;} if(hit(mx,my,x+half+5,y,w-half-5,19)){saved.hudScale=saved.hudScale==75?100:saved.hudScale==100?125:75;save();return true;} y+=22; if(hit(mx,my,x,y,half,19)){String selected=targetMode?goal:current;if(selected!=null){if(!saved.favorites.add(selected))saved.favorites.remove(selected);save();}return true;} if(hit(mx,my,x+half+5,y,w-half-5,19)){saved.hudMissingOnly=!saved.hudMissingOnly;save();return true;} return false;}
    /**
     * Returns early when the window is too short for any content, leaving the previous detailMax
     * in place.
     */
    private void drawRight(GuiGraphics g,int mx,int my){ingredientClicks.clear();int x=rightX+6,w=Math.max(90,f_96543_-x-12),top=rightContentTop(),bottom=f_96544_-13;if(bottom<=top)return;g.m_280588_(x,top,f_96543_-9,bottom);int y=top-detailScroll;
        if(targetMode&&materialsTab){y=drawMaterials(g,x,y,w,mx,my);}else y=drawRecipeDetails(g,x,y,w,mx,my);
        // Same overflow rule as the center column, with 10 px of bottom padding.
        g.m_280618_();detailMax=Math.max(0,y+detailScroll-bottom+10);detailScroll=Math.max(0,Math.min(detailScroll,detailMax));}
    private int drawMaterials(GuiGraphics g,int x,int y,int w,int mx,int my){if(goal==null||fullPlan==null)return paragraph(g,"먼저 목표 검을 선택하세요.",x,y,w,MUTED);g.m_280056_(f_96547_,"목표: "+shortText(title(goal),w-35),x,y,GOLD,false);y+=18;String label=showAllCosts?"전체 경로 기준":"남은 경로 기준";int by=y;drawButton(g,x,y,Math.min(142,w),18,label,false,mx,my);y+=26;if(by>=rightContentTop()&&by+18<=f_96544_-13)ingredientClicks.add(new Hotspot(x,by,Math.min(142,w),18,"@cost"));
        var plan=showAllCosts?fullPlan:remainingPlan;y=paragraph(g,showAllCosts?"모든 중간 검을 처음부터 만들 때의 합계입니다.":"수동으로 완료 표시한 검부터는 선행 재료를 다시 계산하지 않습니다.",x,y,w,MUTED)+10;
        // Resources are sorted by key so the list order stays stable from frame to frame.
        g.m_280056_(f_96547_,"일반 재료 (예상 합계)",x,y,GOLD,false);y+=17;List<Map.Entry<String,Integer>>res=new ArrayList<>(plan.resources().entrySet());res.sort(Map.Entry.comparingByKey());if(res.isEmpty())y=paragraph(g,"합산할 일반 재료가 없습니다.",x,y,w,MUTED)+8;for(var e:res)y=paragraph(g,"• "+e.getKey()+" ×"+e.getValue(),x+2,y,w-5,TEXT)+7;y+=9;
        // Inventory counts are read fresh each frame and matched against the shown plan by
        // MaterialTracker.
        g.m_280056_(f_96547_,"인벤토리 보유량 (선택 경로)",x,y,GOLD,false);y+=17;Map<String,Integer>inventory=ClientInventoryTracker.counts(ClientInventoryTracker.stacks(Minecraft.m_91087_()));List<MaterialTracker.Entry>tracked=MaterialTracker.trackPlan(plan,inventory);if(tracked.isEmpty())y=paragraph(g,"확인할 일반 아이템 없음",x,y,w,MUTED)+8;for(MaterialTracker.Entry entry:tracked){
            // The missing-only option hides entries that are satisfied and certain, but keeps
            // uncertain ones. Green is used only when nothing is missing and the count is certain.
            if(saved.hudMissingOnly&&entry.missing()==0&&!entry.uncertain())continue;String value=entry.uncertain()?"보유 수량 확인 불가":(entry.available()+"/"+entry.required()+" · 부족 "+entry.missing());y=paragraph(g,"• "+entry.label()+" "+value,x+2,y,w-5,(entry.missing()==0&&!entry.uncertain())?GOOD:TEXT)+5;}
        y+=6;if(!plan.noRecipe().isEmpty()){
            // Blades with no recipe are sorted by id, and their needed count comes from
            // plan.swords, defaulting to 1; known drop sources are listed under each.
            g.m_280056_(f_96547_,"제작 외 획득 / 경로 미확인",x,y,GOLD,false);y+=17;List<String>ids=new ArrayList<>(plan.noRecipe());ids.sort(Comparator.naturalOrder());for(String id:ids){y=paragraph(g,"• "+title(id)+" (×"+plan.swords().getOrDefault(id,1)+")",x+2,y,w-5,TEXT)+3;if(graph.drops(id).isEmpty())y=paragraph(g,"  획득 방법 확인 필요",x+2,y,w-5,MUTED)+5;else for(var drop:graph.drops(id))y=paragraph(g,"  "+drop.entityId()+" — "+drop.note(),x+2,y,w-5,MUTED)+5;}}
        if(!plan.notices().isEmpty()){y+=9;g.m_280056_(f_96547_,"특수 조건 / 주의",x,y,GOLD,false);y+=17;for(String notice:plan.notices())y=paragraph(g,"• "+notice,x+2,y,w-5,MUTED)+6;}
        y+=8;y=paragraph(g,"※ 전체 합계는 예상치입니다. 실제 보유량은 위 제작법 탭에서 선택한 단계별로 확인하세요. 상자 속 재료는 포함되지 않습니다. 대체 경로/드롭률은 자동 확정하지 않습니다.",x,y,w,MUTED);return y+10;}
    private int drawRecipeDetails(GuiGraphics g,int x,int y,int w,int mx,int my){if(current==null)return paragraph(g,"먼저 검을 선택하세요.",x,y,w,MUTED);drawIcon(g,current,x+2,y+1,22);g.m_280056_(f_96547_,shortText(title(current),Math.max(40,w-88)),x+27,y+7,TEXT,false);drawButton(g,x+w-53,y+3,52,18,"크게",false,mx,my);if(y+3>=rightContentTop()&&y+21<=f_96544_-13)ingredientClicks.add(new Hotspot(x+w-53,y+3,52,18,"@expand"));y+=27;
        // The selected index is reduced with floorMod to the current recipe count, and the cycle
        // button appears only when there is more than one recipe. The cell size is clamped to
        // 17..29 px and limited by both width/3 and the height left below the content top: with w
        // 201 and height 480, 65 and 105 both exceed 29, so it is 29. Rows with a linked blade
        // become hotspots spanning their wrapped height.
        List<BladeGraph.RecipePath>recipes=TargetPlanner.availableRecipes(graph,current);if(recipes.isEmpty()){g.m_280056_(f_96547_,"제작법 없음",x,y,GOLD,false);y+=18;y=paragraph(g,"획득 경로나 다른 검의 재료 설명을 확인하세요.",x,y,w,MUTED)+8;}else{int selected=Math.floorMod(recipeChoices.getOrDefault(current,0),recipes.size());if(recipes.size()>1){drawButton(g,x,y,Math.min(128,w),16,"경로 "+(selected+1)+" / "+recipes.size()+" ▶",false,mx,my);if(y>=rightContentTop()&&y+16<=f_96544_-13)ingredientClicks.add(new Hotspot(x,y,Math.min(128,w),16,"@recipe"));y+=19;}BladeGraph.RecipePath recipe=recipes.get(selected);if(recipe.grid()!=null){int cell=Math.max(17,Math.min(29,Math.min((w-6)/3,(f_96544_-13-rightContentTop()-49)/3)));y=drawRecipeGrid(g,recipe.grid(),x,y,w,mx,my,cell,false);}else{y=paragraph(g,"제작대 외 제작법 / 상태 조건",x,y,w,GOLD)+5;for(var req:recipe.requirements()){int rowY=y;y=paragraph(g,(req.linkedBlade()!=null?"› ":"• ")+req.title()+" ×"+req.count(),x+2,y,w-5,TEXT)+3;if(!req.details().isBlank())y=paragraph(g,req.details(),x+5,y,w-8,MUTED)+4;if(req.linkedBlade()!=null&&graph.get(req.linkedBlade())!=null&&rowY>=rightContentTop()&&y<=f_96544_-13)ingredientClicks.add(new Hotspot(x,rowY,w,y-rowY,req.linkedBlade()));y+=5;}}
        // Shows the recipe id, then the stack-by-stack inventory status drawn by
        // ClientInventoryTracker, filtered by the missing-only setting.
        y=paragraph(g,recipe.id(),x,y,w,MUTED)+7;y=ClientInventoryTracker.drawRecipeStatus(g,f_96547_,graph,recipe,x,y,w,saved.hudMissingOnly,icons,Minecraft.m_91087_());}
        var blade=graph.get(current);if(blade!=null&&!blade.note().isBlank())y=paragraph(g,blade.note(),x+3,y+7,w-6,MUTED)+7;if(!graph.drops(current).isEmpty()){y+=8;g.m_280056_(f_96547_,"획득 / 드롭",x,y,GOLD,false);y+=17;for(var drop:graph.drops(current)){y=paragraph(g,drop.entityId(),x,y,w,TEXT)+3;y=paragraph(g,drop.note(),x,y,w,MUTED)+7;}y=paragraph(g,"확인된 경로만 표시합니다. 모드 구성에 따라 드롭 조건이 다를 수 있습니다.",x,y,w,MUTED)+6;}
        // In start mode the follow-on blades are listed as text only; the center cards are the
        // clickable version.
        if(!targetMode){y+=8;g.m_280056_(f_96547_,"이 검으로 이어지는 검",x,y,GOLD,false);y+=17;for(Option op:nextOptions(current))y=paragraph(g,"• "+title(op.id()),x,y,w,TEXT)+5;}
        return y+15;}
    /**
     * Shared by the side panel and the overlay: expanded changes the x offset, the icon size limit
     * (32 instead of 22) and the bounds used for visibility. It reads nine slots, so grid.slots()
     * must hold at least nine entries.
     */
    private int drawRecipeGrid(GuiGraphics g,BladeGraph.RecipeGrid grid,int x,int y,int w,int mx,int my,int cell,boolean expanded){
        boolean shapeless="shapeless".equals(grid.mode());g.m_280056_(f_96547_,shapeless?"무형 제작 (위치 무관)":"제작대 3×3",x,y,GOLD,false);y+=14;
        // Slots fill the grid row-major, slot i at column i%3 and row i/3. Linked blades get a
        // blue underline and, when fully visible, a hotspot; the hover tooltip also requires
        // visibility, so cells scrolled out of view stay inert.
        int gridX=x+(expanded?2:3),gridY=y;for(int i=0;i<9;i++){BladeGraph.RecipeSlot slot=grid.slots().get(i);int cx=gridX+(i%3)*cell,cy=gridY+(i/3)*cell;g.m_280509_(cx,cy,cx+cell-1,cy+cell-1,hit(mx,my,cx,cy,cell-1,cell-1)?HOVER:NODE);if(!slot.empty()){ItemStack stack=slotIcon(slot);int size=Math.min(expanded?32:22,cell-4);if(!stack.m_41619_()){g.m_280168_().m_85836_();try{g.m_280168_().m_252880_(cx+(cell-size)/2f,cy+(cell-size)/2f,0);g.m_280168_().m_85841_(size/16f,size/16f,1);g.m_280480_(stack,0,0);}finally{g.m_280168_().m_85849_();}}else{g.m_280137_(f_96547_,"?",cx+cell/2,cy+cell/2-4,MUTED);}BladeGraph.Requirement req=slot.requirement();boolean visible=expanded?(cy>=overlayY()+31&&cy+cell<=overlayY()+overlayH()-8):(cy>=rightContentTop()&&cy+cell<=f_96544_-13);if(req.linkedBlade()!=null&&graph.get(req.linkedBlade())!=null){g.m_280509_(cx,cy+cell-3,cx+cell-1,cy+cell-1,BLUE);if(visible)ingredientClicks.add(new Hotspot(cx,cy,cell-1,cell-1,req.linkedBlade()));}if(visible&&hit(mx,my,cx,cy,cell-1,cell-1))tooltip=req.title()+(req.details().isBlank()?"":" · "+req.details())+(slot.choices().size()>1?" · 선택 재료 "+slot.choices().size()+"종":"");} }
        // The LinkedHashSet drops duplicate hints while keeping them in slot order.
        y=gridY+cell*3+9;Set<String>hints=new LinkedHashSet<>();for(BladeGraph.RecipeSlot slot:grid.slots())if(!slot.empty()&&!slot.requirement().details().isBlank())hints.add(slot.requirement().title()+": "+slot.requirement().details());for(String hint:hints)y=paragraph(g,hint,x+1,y,w-3,MUTED)+4;
        return y+7;
    }
    /**
     * The overlay is at most 360x270, centered, with at least 7 px of margin: on 640x480 it spans
     * x 140 to 500 and y 105 to 375, while a 300 px wide screen shrinks it to 286 at x 7.
     */
    private int overlayX(){return Math.max(7,(f_96543_-Math.min(f_96543_-14,360))/2);}private int overlayW(){return Math.min(f_96543_-14,360);}private int overlayY(){return Math.max(7,(f_96544_-Math.min(f_96544_-14,270))/2);}private int overlayH(){return Math.min(f_96544_-14,270);}
    private void drawRecipeOverlay(GuiGraphics g,int mx,int my){
        // The screen is dimmed, and ingredientClicks is cleared before the overlay adds its own,
        // so only overlay hotspots remain while it is open.
        ingredientClicks.clear();tooltip=null;g.m_280509_(0,0,f_96543_,f_96544_,0xD9000000);
        int x=overlayX(),y=overlayY(),w=overlayW(),h=overlayH();g.m_280509_(x,y,x+w,y+h,PANEL);g.m_280509_(x,y,x+w,y+1,GOLD);g.m_280056_(f_96547_,"제작법 크게 보기",x+10,y+9,GOLD,false);drawButton(g,x+w-54,y+5,45,19,"닫기",false,mx,my);
        if(current==null)return;int top=y+31,bottom=y+h-8;if(bottom<=top)return;g.m_280588_(x+8,top,x+w-8,bottom);int contentY=top+2-enlargedScroll;
        drawIcon(g,current,x+12,contentY,22);g.m_280056_(f_96547_,shortText(title(current),w-67),x+40,contentY+6,TEXT,false);contentY+=28;List<BladeGraph.RecipePath>recipes=TargetPlanner.availableRecipes(graph,current);
        if(recipes.isEmpty())contentY=paragraph(g,"제작법이 없습니다. 획득 경로를 확인하세요.",x+12,contentY,w-24,MUTED)+10;else{int selected=Math.floorMod(recipeChoices.getOrDefault(current,0),recipes.size());if(recipes.size()>1){drawButton(g,x+12,contentY,117,18,"경로 "+(selected+1)+" / "+recipes.size()+" ▶",false,mx,my);if(contentY>=top&&contentY+18<=bottom)ingredientClicks.add(new Hotspot(x+12,contentY,117,18,"@recipe"));contentY+=24;}
                BladeGraph.RecipePath recipe=recipes.get(selected);
                // A 270 px overlay gives 231-65=166 px of room; 166/3 is 55, so the cell is
                // clamped to the 40 px maximum.
                if(recipe.grid()!=null){int cell=Math.max(27,Math.min(40,(bottom-top-65)/3));contentY=drawRecipeGrid(g,recipe.grid(),x+12,contentY,w-24,mx,my,cell,true);}
                else{contentY=paragraph(g,"제작대 외 제작법 / 상태 조건",x+12,contentY,w-24,GOLD)+10;for(var req:recipe.requirements()){int rowY=contentY;contentY=paragraph(g,(req.linkedBlade()!=null?"› ":"• ")+req.title()+" ×"+req.count(),x+13,contentY,w-27,TEXT)+5;if(!req.details().isBlank())contentY=paragraph(g,req.details(),x+15,contentY,w-30,MUTED)+6;if(req.linkedBlade()!=null&&graph.get(req.linkedBlade())!=null&&rowY>=top&&contentY<=bottom)ingredientClicks.add(new Hotspot(x+12,rowY,w-24,contentY-rowY,req.linkedBlade()));}}
                contentY=paragraph(g,recipe.id(),x+12,contentY,w-24,MUTED)+8;contentY=ClientInventoryTracker.drawRecipeStatus(g,f_96547_,graph,recipe,x+12,contentY,w-24,saved.hudMissingOnly,icons,Minecraft.m_91087_());}
        // enlargedMax is the overflow past the overlay's content bottom plus 8 px.
        g.m_280618_();enlargedMax=Math.max(0,contentY+enlargedScroll-bottom+8);enlargedScroll=Math.max(0,Math.min(enlargedScroll,enlargedMax));
        g.m_280056_(f_96547_,"마우스 휠: 스크롤 · 검 재료 클릭: 선행 검",x+11,y+h-11,MUTED,false);}
    /**
     * Linked blade ids under "slashblade:" use the blade icon resolver first. Otherwise the item
     * id is looked up in the item registry, and a null parse result or an unknown id yields an
     * empty stack, which callers draw as "?".
     */
    private ItemStack slotIcon(BladeGraph.RecipeSlot slot){BladeGraph.Requirement req=slot.requirement();if(req.linkedBlade()!=null&&req.linkedBlade().startsWith("slashblade:")){ItemStack blade=icons.resolve(req.linkedBlade());if(!blade.m_41619_())return blade;}String item=slot.itemId();if(item==null)return ItemStack.f_41583_;ResourceLocation id=ResourceLocation.m_135820_(item);return id!=null&&ForgeRegistries.ITEMS.containsKey(id)?new ItemStack(ForgeRegistries.ITEMS.getValue(id)):ItemStack.f_41583_;}
    /**
     * Wraps the text to at least 25 px, steps 11 px per line, and returns the y below the last
     * line so callers add their own spacing.
     */
    private int paragraph(GuiGraphics g,String text,int x,int y,int w,int color){List<FormattedCharSequence>lines=f_96547_.m_92923_(Component.m_237113_(text),Math.max(25,w));for(FormattedCharSequence line:lines){g.m_280649_(f_96547_,line,x,y,color,false);y+=11;}return y;}
    /**
     * Left clicks are resolved in priority order: the overlay, the HUD toggle, the open popover,
     * the fixed buttons, then the hotspot lists from the last frame.
     */
    @Override public boolean m_6375_(double mx,double my,int button){
        if(button==0){
            // While the overlay is open it takes every left click, even one that hits nothing, so
            // the panels underneath cannot react.
            if(recipeExpanded){
                if(hit(mx,my,overlayX()+overlayW()-54,overlayY()+5,45,19)){recipeExpanded=false;enlargedScroll=0;return true;}
                // "@recipe" advances the choice modulo the recipe count, then rebuilds the plan
                // and saves; any other id navigates to that blade.
                for(Hotspot spot:ingredientClicks)if(spot.hit(mx,my)){if(spot.id().equals("@recipe")){int count=TargetPlanner.availableRecipes(graph,current).size();if(count>1){recipeChoices.put(current,(recipeChoices.getOrDefault(current,0)+1)%count);refreshPlan();save();}}else navigate(spot.id());enlargedScroll=0;return true;}
                return true;
            }
            if(hit(mx,my,rightX+rightWidth-80,59,72,17)){hudSettingsOpen=!hudSettingsOpen;saved.hudSettingsExpanded=hudSettingsOpen;save();return true;}
            // With the popover open, any click outside its controls closes it and is consumed, so
            // it cannot reach the panels beneath.
            if(hudSettingsOpen){if(clickHudControls(mx,my))return true;hudSettingsOpen=false;saved.hudSettingsExpanded=false;save();return true;}
            if(hit(mx,my,f_96543_-51,8,44,18)){m_7379_();return true;} if(hit(mx,my,8,25,116,22)){switchMode(false);return true;} if(hit(mx,my,127,25,124,22)){switchMode(true);return true;}
            if(hit(mx,my,leftWidth-106,59,50,17)){saved.favoritesOnly=!saved.favoritesOnly;listScroll=0;save();return true;} if(hit(mx,my,leftWidth-52,59,46,17)){showFullList=!showFullList;listScroll=0;return true;}
            if(!targetMode&&hit(mx,my,rightX-47,58,40,17)){back();return true;}
            if(targetMode){int tabW=(rightWidth-16)/2;if(hit(mx,my,rightX+4,77,tabW,20)){materialsTab=false;detailScroll=0;return true;} if(hit(mx,my,rightX+6+tabW,77,tabW,20)){materialsTab=true;detailScroll=0;return true;}}
            for(Hotspot h:listClicks) if(h.hit(mx,my)){choose(h.id());return true;}
            for(Hotspot h:markClicks) if(h.hit(mx,my)){toggleCheckpoint(h.id());return true;}
            for(Hotspot h:navClicks) if(h.hit(mx,my)){navigate(h.id());return true;}
            // The action ids are checked before falling back to navigation. Every hit resets
            // detailScroll, since the right panel's content has changed.
            for(Hotspot h:ingredientClicks) if(h.hit(mx,my)){if(h.id().equals("@cost"))showAllCosts=!showAllCosts;else if(h.id().equals("@expand")){recipeExpanded=true;enlargedScroll=0;}else if(h.id().equals("@recipe")){int n=TargetPlanner.availableRecipes(graph,current).size();if(n>1){recipeChoices.put(current,(recipeChoices.getOrDefault(current,0)+1)%n);refreshPlan();save();}}else navigate(h.id());detailScroll=0;return true;}
        }
        // Clicks not consumed above, and all other mouse buttons, go to the base class handler.
        return super.m_6375_(mx,my,button);
    }
    /**
     * Each wheel notch moves 34 px whatever its magnitude. The overlay takes all scrolling, and
     * the open popover swallows the wheel over the right column. Otherwise the column is picked by
     * mouse x: the list below leftWidth+5, the center below rightX-3, the details beyond.
     */
    @Override public boolean m_6050_(double mx,double my,double delta){int amount=(int)Math.signum(delta)*34;if(recipeExpanded){enlargedScroll=Math.max(0,Math.min(enlargedMax,enlargedScroll-amount));return true;}if(hudSettingsOpen&&mx>=rightX)return true;if(mx<leftWidth+5)listScroll=Math.max(0,Math.min(listMax,listScroll-amount));else if(mx<rightX-3)centerScroll=Math.max(0,Math.min(centerMax,centerScroll-amount));else detailScroll=Math.max(0,Math.min(detailMax,detailScroll-amount));return true;}
    /**
     * Escape closes the overlay before the popover. Backspace triggers back() only when the search
     * box check fails, so keys typed into the box are not taken as navigation.
     */
    @Override public boolean m_7933_(int key,int scan,int mod){if(recipeExpanded&&key==GLFW.GLFW_KEY_ESCAPE){recipeExpanded=false;enlargedScroll=0;return true;}if(hudSettingsOpen&&key==GLFW.GLFW_KEY_ESCAPE){hudSettingsOpen=false;saved.hudSettingsExpanded=false;save();return true;}if(key==GLFW.GLFW_KEY_BACKSPACE&&(search==null||!search.m_93696_())){back();return true;}return super.m_7933_(key,scan,mod);}
    @Override public boolean m_7043_(){return false;}
}
