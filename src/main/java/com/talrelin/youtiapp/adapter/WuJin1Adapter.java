/*
 * Binds WuJinBean.ListDTO.DataDTO items to list rows, showing each item's name as text and a
 * bundled mipmap icon. BaseQuickAdapter inflates the constructor's layout id for each new row and
 * calls convert with the row's holder and the item at that position. The icon comes from a
 * two-step lookup: the type string chooses one of two numbered icon sets, then the integer image
 * index chooses the drawable within that set, which Glide loads into the row's ImageView. The
 * class declares no fields, so each bind depends only on the item it is handed and on the
 * inherited context.
 */
package com.talrelin.youtiapp.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talrelin.youtiapp.R;
import com.talrelin.youtiapp.bean.WuJinBean;

/**
 * The generic arguments fix the row data to the nested DataDTO type and the holder to the
 * library's BaseViewHolder, which looks views up by id and has setters such as setText, so no
 * custom holder class is needed. Every element in the list this adapter shows must be a DataDTO,
 * since convert reads getName, getType and getImg from it.
 */
public class WuJin1Adapter extends BaseQuickAdapter<WuJinBean.ListDTO.DataDTO, BaseViewHolder> {


    /**
     * The layout id is passed on to BaseQuickAdapter, which inflates it for each new row. That
     * layout must hold a TextView with id name and an ImageView with id img, because convert looks
     * both up by those ids on every bind; a layout lacking either is not caught here and only
     * fails when a row is bound.
     */
    public WuJin1Adapter(int layoutResId) {
        // No data list is given to the superclass, so the adapter starts with no rows, and convert
        // is not called until items are supplied to it through BaseQuickAdapter.
        super(layoutResId);
    }

    /**
     * BaseQuickAdapter calls this for each row it binds, including rows whose holder is reused for
     * another position while scrolling, so views are written from item on each call rather than
     * once per holder. It runs on the main thread as part of binding, which is also where Glide
     * expects into() to be called. The name is always set; the icon is requested only when the
     * type and index match one of the cases below.
     */
    @Override
    protected void convert(BaseViewHolder holder, WuJinBean.ListDTO.DataDTO item) {
        // Sets the text of the view with id name from getName(). This runs before and apart from
        // the type check, so a row shows its name even when its type matches neither branch, for
        // example type "1" or "3", or when its index lies outside the chosen set.
        holder.setText(R.id.name,item.getName());
        // The ImageView is found through the row's itemView on each bind and is the single target
        // for whichever load the branches pick. Glide's into() clears any earlier request on the
        // same view, so when a reused row gets a new load, the load started for its previous item
        // is dropped instead of landing late on the wrong row.
        ImageView imageView=holder.itemView.findViewById(R.id.img);
        // Type "4" picks its icon from the wj set, type "2" from the af set, by image index
        if (item.getType().equals("4")){
            // The type test above calls equals on getType(), so the type must not be null. The
            // match is exact and case-sensitive, so "4" enters this branch but " 4" or "04" does
            // not. This switch then compares getImg() with the constants 1 to 82. It has no
            // default label, so an index of 0, a negative index or any index above 82 starts no
            // Glide request in this branch.
            switch (item.getImg()){

                // Each case maps index n to the resource wj followed by n, so img 1 loads
                // R.mipmap.wj1; there is no arithmetic, only this table. Adding an icon to the set
                // needs both a mipmap resource of the right name and a matching case, since
                // referring to an R field that does not exist stops the build.
                case 1:
                    // Glide.with(mContext) ties the request to the context held in the adapter's
                    // inherited mContext field, so Glide can stop or clear it along with that
                    // context's lifecycle. Passing an int to load() makes Glide treat it as a
                    // resource id, so the image is decoded from the app's own resources rather
                    // than fetched from a URL.
                    Glide.with(mContext).load(R.mipmap.wj1).into(imageView);

                    // The break ends the switch after one load, so one icon is requested per bind.
                    // Without it, Java's fall-through would run every later case too, issuing
                    // loads for wj2 to wj82 into the same view; since each into() replaces the
                    // previous request, only the last, wj82, would remain.
                    break;

                case 2:
                    Glide.with(mContext).load(R.mipmap.wj2).into(imageView);

                    break;

                case 3:
                    Glide.with(mContext).load(R.mipmap.wj3).into(imageView);

                    break;

                case 4:
                    Glide.with(mContext).load(R.mipmap.wj4).into(imageView);

                    break;

                case 5:
                    Glide.with(mContext).load(R.mipmap.wj5).into(imageView);

                    break;

                case 6:
                    Glide.with(mContext).load(R.mipmap.wj6).into(imageView);

                    break;

                case 7:
                    Glide.with(mContext).load(R.mipmap.wj7).into(imageView);

                    break;

                case 8:
                    Glide.with(mContext).load(R.mipmap.wj8).into(imageView);

                    break;

                case 9:
                    Glide.with(mContext).load(R.mipmap.wj9).into(imageView);

                    break;

                // Worked example: an item with type "4" and img 10 passes the type test, matches
                // this case and loads wj10. The same img 10 with type "2" goes to the second
                // branch and loads af10 instead, so an index names an icon only together with its
                // type.
                case 10:
                    Glide.with(mContext).load(R.mipmap.wj10).into(imageView);

                    break;

                case 11:
                    Glide.with(mContext).load(R.mipmap.wj11).into(imageView);

                    break;

                case 12:
                    Glide.with(mContext).load(R.mipmap.wj12).into(imageView);

                    break;

                case 13:
                    Glide.with(mContext).load(R.mipmap.wj13).into(imageView);

                    break;

                case 14:
                    Glide.with(mContext).load(R.mipmap.wj14).into(imageView);

                    break;

                case 15:
                    Glide.with(mContext).load(R.mipmap.wj15).into(imageView);

                    break;

                case 16:
                    Glide.with(mContext).load(R.mipmap.wj16).into(imageView);

                    break;

                case 17:
                    Glide.with(mContext).load(R.mipmap.wj17).into(imageView);

                    break;

                case 18:
                    Glide.with(mContext).load(R.mipmap.wj18).into(imageView);

                    break;

                case 19:
                    Glide.with(mContext).load(R.mipmap.wj19).into(imageView);

                    break;

                // The labels run from 1 upward with no gaps. Their order does not affect matching,
                // since the switch compares against each distinct constant, but two labels with
                // the same value would not compile, so a new icon must take an unused number,
                // normally the one after the highest.
                case 20:
                    Glide.with(mContext).load(R.mipmap.wj20).into(imageView);

                    break;

                case 21:
                    Glide.with(mContext).load(R.mipmap.wj21).into(imageView);

                    break;

                case 22:
                    Glide.with(mContext).load(R.mipmap.wj22).into(imageView);

                    break;

                case 23:
                    Glide.with(mContext).load(R.mipmap.wj23).into(imageView);

                    break;

                case 24:
                    Glide.with(mContext).load(R.mipmap.wj24).into(imageView);

                    break;

                case 25:
                    Glide.with(mContext).load(R.mipmap.wj25).into(imageView);

                    break;

                case 26:
                    Glide.with(mContext).load(R.mipmap.wj26).into(imageView);

                    break;

                case 27:
                    Glide.with(mContext).load(R.mipmap.wj27).into(imageView);

                    break;

                case 28:
                    Glide.with(mContext).load(R.mipmap.wj28).into(imageView);

                    break;

                case 29:
                    Glide.with(mContext).load(R.mipmap.wj29).into(imageView);

                    break;

                case 30:
                    Glide.with(mContext).load(R.mipmap.wj30).into(imageView);

                    break;

                case 31:
                    Glide.with(mContext).load(R.mipmap.wj31).into(imageView);

                    break;

                case 32:
                    Glide.with(mContext).load(R.mipmap.wj32).into(imageView);

                    break;

                case 33:
                    Glide.with(mContext).load(R.mipmap.wj33).into(imageView);

                    break;

                case 34:
                    Glide.with(mContext).load(R.mipmap.wj34).into(imageView);

                    break;

                // Every case in this branch makes the same three-part Glide call and differs only
                // in the resource field. Any change to how icons are loaded, such as adding a
                // placeholder, an error image or a transform, has to be repeated in all 82 cases
                // here and all 200 in the af branch to keep both sets behaving alike.
                case 35:
                    Glide.with(mContext).load(R.mipmap.wj35).into(imageView);

                    break;

                case 36:
                    Glide.with(mContext).load(R.mipmap.wj36).into(imageView);

                    break;

                case 37:
                    Glide.with(mContext).load(R.mipmap.wj37).into(imageView);

                    break;

                case 38:
                    Glide.with(mContext).load(R.mipmap.wj38).into(imageView);

                    break;

                case 39:
                    Glide.with(mContext).load(R.mipmap.wj39).into(imageView);

                    break;

                case 40:
                    Glide.with(mContext).load(R.mipmap.wj40).into(imageView);

                    break;

                case 41:
                    Glide.with(mContext).load(R.mipmap.wj41).into(imageView);

                    break;

                case 42:
                    Glide.with(mContext).load(R.mipmap.wj42).into(imageView);

                    break;

                case 43:
                    Glide.with(mContext).load(R.mipmap.wj43).into(imageView);

                    break;

                case 44:
                    Glide.with(mContext).load(R.mipmap.wj44).into(imageView);

                    break;

                case 45:
                    Glide.with(mContext).load(R.mipmap.wj45).into(imageView);

                    break;

                case 46:
                    Glide.with(mContext).load(R.mipmap.wj46).into(imageView);

                    break;

                case 47:
                    Glide.with(mContext).load(R.mipmap.wj47).into(imageView);

                    break;

                case 48:
                    Glide.with(mContext).load(R.mipmap.wj48).into(imageView);

                    break;

                case 49:
                    Glide.with(mContext).load(R.mipmap.wj49).into(imageView);

                    break;

                // The case labels are int constants, so getImg() yields an int or a value that
                // unboxes to one, and the switch compares it by value: img 50 lands here and loads
                // wj50, while img 50 for any type other than "4" or "2" is never looked at.
                case 50:
                    Glide.with(mContext).load(R.mipmap.wj50).into(imageView);

                    break;

                case 51:
                    Glide.with(mContext).load(R.mipmap.wj51).into(imageView);

                    break;

                case 52:
                    Glide.with(mContext).load(R.mipmap.wj52).into(imageView);

                    break;

                case 53:
                    Glide.with(mContext).load(R.mipmap.wj53).into(imageView);

                    break;

                case 54:
                    Glide.with(mContext).load(R.mipmap.wj54).into(imageView);

                    break;

                case 55:
                    Glide.with(mContext).load(R.mipmap.wj55).into(imageView);

                    break;

                case 56:
                    Glide.with(mContext).load(R.mipmap.wj56).into(imageView);

                    break;

                case 57:
                    Glide.with(mContext).load(R.mipmap.wj57).into(imageView);

                    break;

                case 58:
                    Glide.with(mContext).load(R.mipmap.wj58).into(imageView);

                    break;

                case 59:
                    Glide.with(mContext).load(R.mipmap.wj59).into(imageView);

                    break;

                // The item carries a small index, not a resource id. R.mipmap values are generated
                // when the app is built, so this table, matching each index to a named field, is
                // what links the data's numbering to the drawables; an index such as 60 keeps its
                // meaning only as long as wj60 keeps its name.
                case 60:
                    Glide.with(mContext).load(R.mipmap.wj60).into(imageView);

                    break;

                case 61:
                    Glide.with(mContext).load(R.mipmap.wj61).into(imageView);

                    break;

                case 62:
                    Glide.with(mContext).load(R.mipmap.wj62).into(imageView);

                    break;

                case 63:
                    Glide.with(mContext).load(R.mipmap.wj63).into(imageView);

                    break;

                case 64:
                    Glide.with(mContext).load(R.mipmap.wj64).into(imageView);

                    break;

                case 65:
                    Glide.with(mContext).load(R.mipmap.wj65).into(imageView);

                    break;

                case 66:
                    Glide.with(mContext).load(R.mipmap.wj66).into(imageView);

                    break;

                case 67:
                    Glide.with(mContext).load(R.mipmap.wj67).into(imageView);

                    break;

                case 68:
                    Glide.with(mContext).load(R.mipmap.wj68).into(imageView);

                    break;

                case 69:
                    Glide.with(mContext).load(R.mipmap.wj69).into(imageView);

                    break;

                case 70:
                    Glide.with(mContext).load(R.mipmap.wj70).into(imageView);

                    break;

                // Because these are mipmap resources, Android picks the variant that suits the
                // device's screen density when the id is resolved. Glide then sizes the decoded
                // image to the ImageView, and its caches can serve later binds of the same id, for
                // instance several rows that all show wj71.
                case 71:
                    Glide.with(mContext).load(R.mipmap.wj71).into(imageView);

                    break;

                case 72:
                    Glide.with(mContext).load(R.mipmap.wj72).into(imageView);

                    break;

                case 73:
                    Glide.with(mContext).load(R.mipmap.wj73).into(imageView);

                    break;

                case 74:
                    Glide.with(mContext).load(R.mipmap.wj74).into(imageView);

                    break;

                case 75:
                    Glide.with(mContext).load(R.mipmap.wj75).into(imageView);

                    break;

                case 76:
                    Glide.with(mContext).load(R.mipmap.wj76).into(imageView);

                    break;

                case 77:
                    Glide.with(mContext).load(R.mipmap.wj77).into(imageView);

                    break;

                case 78:
                    Glide.with(mContext).load(R.mipmap.wj78).into(imageView);

                    break;

                case 79:
                    Glide.with(mContext).load(R.mipmap.wj79).into(imageView);

                    break;

                case 80:
                    Glide.with(mContext).load(R.mipmap.wj80).into(imageView);

                    break;

                case 81:
                    Glide.with(mContext).load(R.mipmap.wj81).into(imageView);

                    break;

                // 82 is the highest index in this set. An item with type "4" and img 83 matches no
                // case and the switch ends with no load, even though the af branch below has an
                // af83 case: the two sets are bounded on their own, at 82 for type "4" and 200 for
                // type "2".
                case 82:
                    Glide.with(mContext).load(R.mipmap.wj82).into(imageView);

                    // Final break of the wj table; control leaves the switch and then the if
                    // statement, so the af branch is never also tried for a type "4" item,
                    // whatever its index.
                    break;
            }

        }else if (item.getType().equals("2")){
            // This branch is reached only when the type is not "4", and its equals call on
            // getType() again needs a non-null type. A type other than "4" or "2" skips both
            // branches, so that row gets its name but no icon request. This switch covers indexes
            // 1 to 200 and, like the first, has no default.
            switch (item.getImg()){
                // Same scheme as the wj table: index n loads af followed by n, so img 1 loads
                // R.mipmap.af1. The af and wj sets are separate resources, so af1 and wj1 are
                // different drawables even though they share index 1.
                case 1:
                    Glide.with(mContext).load(R.mipmap.af1).into(imageView);

                    // As in the first table, the break keeps each bind to one load; falling
                    // through here would queue af2 to af200 in turn, leaving af200 on the view.
                    break;

                case 2:
                    Glide.with(mContext).load(R.mipmap.af2).into(imageView);

                    break;

                case 3:
                    Glide.with(mContext).load(R.mipmap.af3).into(imageView);

                    break;

                case 4:
                    Glide.with(mContext).load(R.mipmap.af4).into(imageView);

                    break;

                case 5:
                    Glide.with(mContext).load(R.mipmap.af5).into(imageView);

                    break;

                case 6:
                    Glide.with(mContext).load(R.mipmap.af6).into(imageView);

                    break;

                case 7:
                    Glide.with(mContext).load(R.mipmap.af7).into(imageView);

                    break;

                case 8:
                    Glide.with(mContext).load(R.mipmap.af8).into(imageView);

                    break;

                case 9:
                    Glide.with(mContext).load(R.mipmap.af9).into(imageView);

                    break;

                // Worked example: type "2" with img 10 skips the first branch, since "2" does not
                // equal "4", passes the second test and reaches this case to load af10.
                case 10:
                    Glide.with(mContext).load(R.mipmap.af10).into(imageView);

                    break;

                case 11:
                    Glide.with(mContext).load(R.mipmap.af11).into(imageView);

                    break;

                case 12:
                    Glide.with(mContext).load(R.mipmap.af12).into(imageView);

                    break;

                case 13:
                    Glide.with(mContext).load(R.mipmap.af13).into(imageView);

                    break;

                case 14:
                    Glide.with(mContext).load(R.mipmap.af14).into(imageView);

                    break;

                case 15:
                    Glide.with(mContext).load(R.mipmap.af15).into(imageView);

                    break;

                case 16:
                    Glide.with(mContext).load(R.mipmap.af16).into(imageView);

                    break;

                case 17:
                    Glide.with(mContext).load(R.mipmap.af17).into(imageView);

                    break;

                case 18:
                    Glide.with(mContext).load(R.mipmap.af18).into(imageView);

                    break;

                case 19:
                    Glide.with(mContext).load(R.mipmap.af19).into(imageView);

                    break;

                // Glide decodes off the main thread and sets the drawable on the view when it is
                // ready, so convert returns before the icon appears; a row showing af20, or any
                // icon not yet cached, can be blank for a moment until the load completes.
                case 20:
                    Glide.with(mContext).load(R.mipmap.af20).into(imageView);

                    break;

                case 21:
                    Glide.with(mContext).load(R.mipmap.af21).into(imageView);

                    break;

                case 22:
                    Glide.with(mContext).load(R.mipmap.af22).into(imageView);

                    break;

                case 23:
                    Glide.with(mContext).load(R.mipmap.af23).into(imageView);

                    break;

                case 24:
                    Glide.with(mContext).load(R.mipmap.af24).into(imageView);

                    break;

                case 25:
                    Glide.with(mContext).load(R.mipmap.af25).into(imageView);

                    break;

                case 26:
                    Glide.with(mContext).load(R.mipmap.af26).into(imageView);

                    break;

                case 27:
                    Glide.with(mContext).load(R.mipmap.af27).into(imageView);

                    break;

                case 28:
                    Glide.with(mContext).load(R.mipmap.af28).into(imageView);

                    break;

                case 29:
                    Glide.with(mContext).load(R.mipmap.af29).into(imageView);

                    break;

                case 30:
                    Glide.with(mContext).load(R.mipmap.af30).into(imageView);

                    break;

                case 31:
                    Glide.with(mContext).load(R.mipmap.af31).into(imageView);

                    break;

                case 32:
                    Glide.with(mContext).load(R.mipmap.af32).into(imageView);

                    break;

                case 33:
                    Glide.with(mContext).load(R.mipmap.af33).into(imageView);

                    break;

                case 34:
                    Glide.with(mContext).load(R.mipmap.af34).into(imageView);

                    break;

                case 35:
                    Glide.with(mContext).load(R.mipmap.af35).into(imageView);

                    break;

                case 36:
                    Glide.with(mContext).load(R.mipmap.af36).into(imageView);

                    break;

                case 37:
                    Glide.with(mContext).load(R.mipmap.af37).into(imageView);

                    break;

                case 38:
                    Glide.with(mContext).load(R.mipmap.af38).into(imageView);

                    break;

                case 39:
                    Glide.with(mContext).load(R.mipmap.af39).into(imageView);

                    break;

                // Cases 1 to 82 of this table share their numbers with the wj table, but nothing
                // in the code links the two: af40 and wj40 are chosen only by the type test, and
                // changing one set leaves the other unaffected.
                case 40:
                    Glide.with(mContext).load(R.mipmap.af40).into(imageView);

                    break;

                case 41:
                    Glide.with(mContext).load(R.mipmap.af41).into(imageView);

                    break;

                case 42:
                    Glide.with(mContext).load(R.mipmap.af42).into(imageView);

                    break;

                case 43:
                    Glide.with(mContext).load(R.mipmap.af43).into(imageView);

                    break;

                case 44:
                    Glide.with(mContext).load(R.mipmap.af44).into(imageView);

                    break;

                case 45:
                    Glide.with(mContext).load(R.mipmap.af45).into(imageView);

                    break;

                case 46:
                    Glide.with(mContext).load(R.mipmap.af46).into(imageView);

                    break;

                case 47:
                    Glide.with(mContext).load(R.mipmap.af47).into(imageView);

                    break;

                case 48:
                    Glide.with(mContext).load(R.mipmap.af48).into(imageView);

                    break;

                case 49:
                    Glide.with(mContext).load(R.mipmap.af49).into(imageView);

                    break;

                // Adding a third icon set would mean another else-if on a new type string with its
                // own switch, with a type string distinct from "4" and "2", since only the first
                // matching branch of the if chain runs.
                case 50:
                    Glide.with(mContext).load(R.mipmap.af50).into(imageView);

                    break;

                case 51:
                    Glide.with(mContext).load(R.mipmap.af51).into(imageView);

                    break;

                case 52:
                    Glide.with(mContext).load(R.mipmap.af52).into(imageView);

                    break;

                case 53:
                    Glide.with(mContext).load(R.mipmap.af53).into(imageView);

                    break;

                case 54:
                    Glide.with(mContext).load(R.mipmap.af54).into(imageView);

                    break;

                case 55:
                    Glide.with(mContext).load(R.mipmap.af55).into(imageView);

                    break;

                case 56:
                    Glide.with(mContext).load(R.mipmap.af56).into(imageView);

                    break;

                case 57:
                    Glide.with(mContext).load(R.mipmap.af57).into(imageView);

                    break;

                case 58:
                    Glide.with(mContext).load(R.mipmap.af58).into(imageView);

                    break;

                case 59:
                    Glide.with(mContext).load(R.mipmap.af59).into(imageView);

                    break;

                case 60:
                    Glide.with(mContext).load(R.mipmap.af60).into(imageView);

                    break;

                case 61:
                    Glide.with(mContext).load(R.mipmap.af61).into(imageView);

                    break;

                case 62:
                    Glide.with(mContext).load(R.mipmap.af62).into(imageView);

                    break;

                case 63:
                    Glide.with(mContext).load(R.mipmap.af63).into(imageView);

                    break;

                case 64:
                    Glide.with(mContext).load(R.mipmap.af64).into(imageView);

                    break;

                case 65:
                    Glide.with(mContext).load(R.mipmap.af65).into(imageView);

                    break;

                case 66:
                    Glide.with(mContext).load(R.mipmap.af66).into(imageView);

                    break;

                case 67:
                    Glide.with(mContext).load(R.mipmap.af67).into(imageView);

                    break;

                case 68:
                    Glide.with(mContext).load(R.mipmap.af68).into(imageView);

                    break;

                case 69:
                    Glide.with(mContext).load(R.mipmap.af69).into(imageView);

                    break;

                case 70:
                    Glide.with(mContext).load(R.mipmap.af70).into(imageView);

                    break;

                case 71:
                    Glide.with(mContext).load(R.mipmap.af71).into(imageView);

                    break;

                case 72:
                    Glide.with(mContext).load(R.mipmap.af72).into(imageView);

                    break;

                case 73:
                    Glide.with(mContext).load(R.mipmap.af73).into(imageView);

                    break;

                case 74:
                    Glide.with(mContext).load(R.mipmap.af74).into(imageView);

                    break;

                case 75:
                    Glide.with(mContext).load(R.mipmap.af75).into(imageView);

                    break;

                case 76:
                    Glide.with(mContext).load(R.mipmap.af76).into(imageView);

                    break;

                case 77:
                    Glide.with(mContext).load(R.mipmap.af77).into(imageView);

                    break;

                case 78:
                    Glide.with(mContext).load(R.mipmap.af78).into(imageView);

                    break;

                case 79:
                    Glide.with(mContext).load(R.mipmap.af79).into(imageView);

                    break;

                // Indexes up to 82 appear in both tables; the two cases after this one are the
                // last shared numbers, and from 83 on the af table stands alone.
                case 80:
                    Glide.with(mContext).load(R.mipmap.af80).into(imageView);

                    break;

                case 81:
                    Glide.with(mContext).load(R.mipmap.af81).into(imageView);

                    break;

                case 82:
                    Glide.with(mContext).load(R.mipmap.af82).into(imageView);

                    break;

                // From here to 200 the indexes exist only in this set: img 83 yields af83 when the
                // type is "2", while the same index with type "4" falls outside the wj switch and
                // loads nothing.
                case 83:
                    Glide.with(mContext).load(R.mipmap.af83).into(imageView);

                    break;

                case 84:
                    Glide.with(mContext).load(R.mipmap.af84).into(imageView);

                    break;

                case 85:
                    Glide.with(mContext).load(R.mipmap.af85).into(imageView);

                    break;

                case 86:
                    Glide.with(mContext).load(R.mipmap.af86).into(imageView);

                    break;

                case 87:
                    Glide.with(mContext).load(R.mipmap.af87).into(imageView);

                    break;

                case 88:
                    Glide.with(mContext).load(R.mipmap.af88).into(imageView);

                    break;

                case 89:
                    Glide.with(mContext).load(R.mipmap.af89).into(imageView);

                    break;

                case 90:
                    Glide.with(mContext).load(R.mipmap.af90).into(imageView);

                    break;

                case 91:
                    Glide.with(mContext).load(R.mipmap.af91).into(imageView);

                    break;

                case 92:
                    Glide.with(mContext).load(R.mipmap.af92).into(imageView);

                    break;

                case 93:
                    Glide.with(mContext).load(R.mipmap.af93).into(imageView);

                    break;

                case 94:
                    Glide.with(mContext).load(R.mipmap.af94).into(imageView);

                    break;

                case 95:
                    Glide.with(mContext).load(R.mipmap.af95).into(imageView);

                    break;

                case 96:
                    Glide.with(mContext).load(R.mipmap.af96).into(imageView);

                    break;

                case 97:
                    Glide.with(mContext).load(R.mipmap.af97).into(imageView);

                    break;

                case 98:
                    Glide.with(mContext).load(R.mipmap.af98).into(imageView);

                    break;

                case 99:
                    Glide.with(mContext).load(R.mipmap.af99).into(imageView);

                    break;

                // Resource names use the plain decimal index with no zero padding, so img 100
                // loads af100 and img 5 loads af5, not af005; a new resource must follow the same
                // naming to be picked up by a new case.
                case 100:
                    Glide.with(mContext).load(R.mipmap.af100).into(imageView);

                    break;

                case 101:
                    Glide.with(mContext).load(R.mipmap.af101).into(imageView);

                    break;

                case 102:
                    Glide.with(mContext).load(R.mipmap.af102).into(imageView);

                    break;

                case 103:
                    Glide.with(mContext).load(R.mipmap.af103).into(imageView);

                    break;

                case 104:
                    Glide.with(mContext).load(R.mipmap.af104).into(imageView);

                    break;

                case 105:
                    Glide.with(mContext).load(R.mipmap.af105).into(imageView);

                    break;

                case 106:
                    Glide.with(mContext).load(R.mipmap.af106).into(imageView);

                    break;

                case 107:
                    Glide.with(mContext).load(R.mipmap.af107).into(imageView);

                    break;

                case 108:
                    Glide.with(mContext).load(R.mipmap.af108).into(imageView);

                    break;

                case 109:
                    Glide.with(mContext).load(R.mipmap.af109).into(imageView);

                    break;

                case 110:
                    Glide.with(mContext).load(R.mipmap.af110).into(imageView);

                    break;

                case 111:
                    Glide.with(mContext).load(R.mipmap.af111).into(imageView);

                    break;

                case 112:
                    Glide.with(mContext).load(R.mipmap.af112).into(imageView);

                    break;

                case 113:
                    Glide.with(mContext).load(R.mipmap.af113).into(imageView);

                    break;

                case 114:
                    Glide.with(mContext).load(R.mipmap.af114).into(imageView);

                    break;

                case 115:
                    Glide.with(mContext).load(R.mipmap.af115).into(imageView);

                    break;

                case 116:
                    Glide.with(mContext).load(R.mipmap.af116).into(imageView);

                    break;

                case 117:
                    Glide.with(mContext).load(R.mipmap.af117).into(imageView);

                    break;

                case 118:
                    Glide.with(mContext).load(R.mipmap.af118).into(imageView);

                    break;

                case 119:
                    Glide.with(mContext).load(R.mipmap.af119).into(imageView);

                    break;

                // Worked example: an item with type "2" and img 120 first gets its name written by
                // the earlier setText, then passes the else-if test and loads af120 here; both
                // steps read the same item during the same bind.
                case 120:
                    Glide.with(mContext).load(R.mipmap.af120).into(imageView);

                    break;

                case 121:
                    Glide.with(mContext).load(R.mipmap.af121).into(imageView);

                    break;

                case 122:
                    Glide.with(mContext).load(R.mipmap.af122).into(imageView);

                    break;

                case 123:
                    Glide.with(mContext).load(R.mipmap.af123).into(imageView);

                    break;

                case 124:
                    Glide.with(mContext).load(R.mipmap.af124).into(imageView);

                    break;

                case 125:
                    Glide.with(mContext).load(R.mipmap.af125).into(imageView);

                    break;

                case 126:
                    Glide.with(mContext).load(R.mipmap.af126).into(imageView);

                    break;

                case 127:
                    Glide.with(mContext).load(R.mipmap.af127).into(imageView);

                    break;

                case 128:
                    Glide.with(mContext).load(R.mipmap.af128).into(imageView);

                    break;

                case 129:
                    Glide.with(mContext).load(R.mipmap.af129).into(imageView);

                    break;

                case 130:
                    Glide.with(mContext).load(R.mipmap.af130).into(imageView);

                    break;

                case 131:
                    Glide.with(mContext).load(R.mipmap.af131).into(imageView);

                    break;

                case 132:
                    Glide.with(mContext).load(R.mipmap.af132).into(imageView);

                    break;

                case 133:
                    Glide.with(mContext).load(R.mipmap.af133).into(imageView);

                    break;

                case 134:
                    Glide.with(mContext).load(R.mipmap.af134).into(imageView);

                    break;

                case 135:
                    Glide.with(mContext).load(R.mipmap.af135).into(imageView);

                    break;

                case 136:
                    Glide.with(mContext).load(R.mipmap.af136).into(imageView);

                    break;

                case 137:
                    Glide.with(mContext).load(R.mipmap.af137).into(imageView);

                    break;

                case 138:
                    Glide.with(mContext).load(R.mipmap.af138).into(imageView);

                    break;

                case 139:
                    Glide.with(mContext).load(R.mipmap.af139).into(imageView);

                    break;

                // Indexes for type "2" must lie in 1 to 200 to show an icon; the switch does no
                // clamping or wrapping, so 201 maps neither to af1 nor to af200 but to no case at
                // all.
                case 140:
                    Glide.with(mContext).load(R.mipmap.af140).into(imageView);

                    break;

                case 141:
                    Glide.with(mContext).load(R.mipmap.af141).into(imageView);

                    break;

                case 142:
                    Glide.with(mContext).load(R.mipmap.af142).into(imageView);

                    break;

                case 143:
                    Glide.with(mContext).load(R.mipmap.af143).into(imageView);

                    break;

                case 144:
                    Glide.with(mContext).load(R.mipmap.af144).into(imageView);

                    break;

                case 145:
                    Glide.with(mContext).load(R.mipmap.af145).into(imageView);

                    break;

                case 146:
                    Glide.with(mContext).load(R.mipmap.af146).into(imageView);

                    break;

                case 147:
                    Glide.with(mContext).load(R.mipmap.af147).into(imageView);

                    break;

                case 148:
                    Glide.with(mContext).load(R.mipmap.af148).into(imageView);

                    break;

                case 149:
                    Glide.with(mContext).load(R.mipmap.af149).into(imageView);

                    break;

                case 150:
                    Glide.with(mContext).load(R.mipmap.af150).into(imageView);

                    break;

                case 151:
                    Glide.with(mContext).load(R.mipmap.af151).into(imageView);

                    break;

                case 152:
                    Glide.with(mContext).load(R.mipmap.af152).into(imageView);

                    break;

                case 153:
                    Glide.with(mContext).load(R.mipmap.af153).into(imageView);

                    break;

                case 154:
                    Glide.with(mContext).load(R.mipmap.af154).into(imageView);

                    break;

                case 155:
                    Glide.with(mContext).load(R.mipmap.af155).into(imageView);

                    break;

                case 156:
                    Glide.with(mContext).load(R.mipmap.af156).into(imageView);

                    break;

                case 157:
                    Glide.with(mContext).load(R.mipmap.af157).into(imageView);

                    break;

                case 158:
                    Glide.with(mContext).load(R.mipmap.af158).into(imageView);

                    break;

                case 159:
                    Glide.with(mContext).load(R.mipmap.af159).into(imageView);

                    break;

                // The lookup runs once per bind, not once per item, so scrolling a type "2", img
                // 160 row off screen and back repeats the match and the Glide call; the cost is
                // one switch comparison plus a request that Glide can answer from its caches while
                // the image is still held there.
                case 160:
                    Glide.with(mContext).load(R.mipmap.af160).into(imageView);

                    break;

                case 161:
                    Glide.with(mContext).load(R.mipmap.af161).into(imageView);

                    break;

                case 162:
                    Glide.with(mContext).load(R.mipmap.af162).into(imageView);

                    break;

                case 163:
                    Glide.with(mContext).load(R.mipmap.af163).into(imageView);

                    break;

                case 164:
                    Glide.with(mContext).load(R.mipmap.af164).into(imageView);

                    break;

                case 165:
                    Glide.with(mContext).load(R.mipmap.af165).into(imageView);

                    break;

                case 166:
                    Glide.with(mContext).load(R.mipmap.af166).into(imageView);

                    break;

                case 167:
                    Glide.with(mContext).load(R.mipmap.af167).into(imageView);

                    break;

                case 168:
                    Glide.with(mContext).load(R.mipmap.af168).into(imageView);

                    break;

                case 169:
                    Glide.with(mContext).load(R.mipmap.af169).into(imageView);

                    break;

                case 170:
                    Glide.with(mContext).load(R.mipmap.af170).into(imageView);

                    break;

                case 171:
                    Glide.with(mContext).load(R.mipmap.af171).into(imageView);

                    break;

                case 172:
                    Glide.with(mContext).load(R.mipmap.af172).into(imageView);

                    break;

                case 173:
                    Glide.with(mContext).load(R.mipmap.af173).into(imageView);

                    break;

                case 174:
                    Glide.with(mContext).load(R.mipmap.af174).into(imageView);

                    break;

                case 175:
                    Glide.with(mContext).load(R.mipmap.af175).into(imageView);

                    break;

                case 176:
                    Glide.with(mContext).load(R.mipmap.af176).into(imageView);

                    break;

                case 177:
                    Glide.with(mContext).load(R.mipmap.af177).into(imageView);

                    break;

                case 178:
                    Glide.with(mContext).load(R.mipmap.af178).into(imageView);

                    break;

                case 179:
                    Glide.with(mContext).load(R.mipmap.af179).into(imageView);

                    break;

                // Each case only names a resource, so the drawable decides how af180 looks;
                // scaling and cropping inside the row follow the ImageView's scaleType from the
                // layout, which Glide applies when loading into an ImageView, as no transform is
                // set on the request.
                case 180:
                    Glide.with(mContext).load(R.mipmap.af180).into(imageView);

                    break;

                case 181:
                    Glide.with(mContext).load(R.mipmap.af181).into(imageView);

                    break;

                case 182:
                    Glide.with(mContext).load(R.mipmap.af182).into(imageView);

                    break;

                case 183:
                    Glide.with(mContext).load(R.mipmap.af183).into(imageView);

                    break;

                case 184:
                    Glide.with(mContext).load(R.mipmap.af184).into(imageView);

                    break;

                case 185:
                    Glide.with(mContext).load(R.mipmap.af185).into(imageView);

                    break;

                case 186:
                    Glide.with(mContext).load(R.mipmap.af186).into(imageView);

                    break;

                case 187:
                    Glide.with(mContext).load(R.mipmap.af187).into(imageView);

                    break;

                case 188:
                    Glide.with(mContext).load(R.mipmap.af188).into(imageView);

                    break;

                case 189:
                    Glide.with(mContext).load(R.mipmap.af189).into(imageView);

                    break;

                case 190:
                    Glide.with(mContext).load(R.mipmap.af190).into(imageView);

                    break;

                case 191:
                    Glide.with(mContext).load(R.mipmap.af191).into(imageView);

                    break;

                case 192:
                    Glide.with(mContext).load(R.mipmap.af192).into(imageView);

                    break;

                case 193:
                    Glide.with(mContext).load(R.mipmap.af193).into(imageView);

                    break;

                case 194:
                    Glide.with(mContext).load(R.mipmap.af194).into(imageView);

                    break;

                case 195:
                    Glide.with(mContext).load(R.mipmap.af195).into(imageView);

                    break;

                case 196:
                    Glide.with(mContext).load(R.mipmap.af196).into(imageView);

                    break;

                case 197:
                    Glide.with(mContext).load(R.mipmap.af197).into(imageView);

                    break;

                case 198:
                    Glide.with(mContext).load(R.mipmap.af198).into(imageView);

                    break;

                case 199:
                    Glide.with(mContext).load(R.mipmap.af199).into(imageView);

                    break;

                // 200 is the highest index handled anywhere in this adapter: img 200 with type "2"
                // loads af200, while type "2" with img 201, or type "4" with img 200, reaches no
                // case.
                case 200:
                    Glide.with(mContext).load(R.mipmap.af200).into(imageView);

                    // Last break of the af table. After it both switch statements and the if chain
                    // end, and convert returns with the name set and at most one icon request
                    // queued for this row.
                    break;
            }


        }

    }
}
